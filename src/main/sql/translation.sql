-- <edition>.db for one translation, built by build-dbs.sh in the folder of quran_v5.db with
-- :edition set to the db_name: the 6236 ayahs of quran_v5.db, each text a placeholder naming the
-- edition and the reference, e.g. "english 2:255"; no footnotes.
ATTACH 'quran_v5.db' AS q;
CREATE TABLE ayet (_id INTEGER PRIMARY KEY, sure_no INTEGER, ayet_no INTEGER, page_no INTEGER, sure_name TEXT, text TEXT, note TEXT);
INSERT INTO ayet SELECT _id, sure_no, ayet_no, page_no, sure_name, :edition || ' ' || sure_no || ':' || ayet_no, ''
  FROM q.ayet ORDER BY _id;
