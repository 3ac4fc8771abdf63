-- quran_v5.db: the sure, juz and page lists of the three page sets, the 6236 ayahs, the
-- translation and tafsir lists, the duas and the version. The Medina page set (604 pages) is the
-- reference; Pakistan (pages 2..611) and Diyanet (pages 0..604) number the same content their way.
-- The ayah texts are placeholders naming the reference, e.g. "البقرة 2:255".

CREATE TABLE sure (_id INTEGER PRIMARY KEY, page INTEGER, ayet_no INTEGER, rev_no INTEGER, revelation TEXT, sure_name TEXT, sure_name_en TEXT);
INSERT INTO sure (sure_name, sure_name_en, ayet_no, page) VALUES
('الفاتحة','Al-Fatihah',7,1),('البقرة','Al-Baqarah',286,2),('آل عمران','Ali ''Imran',200,50),('النساء','An-Nisa',176,77),
('المائدة','Al-Ma''idah',120,106),('الأنعام','Al-An''am',165,128),('الأعراف','Al-A''raf',206,151),('الأنفال','Al-Anfal',75,177),
('التوبة','At-Tawbah',129,187),('يونس','Yunus',109,208),('هود','Hud',123,221),('يوسف','Yusuf',111,235),
('الرعد','Ar-Ra''d',43,249),('إبراهيم','Ibrahim',52,255),('الحجر','Al-Hijr',99,262),('النحل','An-Nahl',128,267),
('الإسراء','Al-Isra',111,282),('الكهف','Al-Kahf',110,293),('مريم','Maryam',98,305),('طه','Taha',135,312),
('الأنبياء','Al-Anbiya',112,322),('الحج','Al-Hajj',78,332),('المؤمنون','Al-Mu''minun',118,342),('النور','An-Nur',64,350),
('الفرقان','Al-Furqan',77,359),('الشعراء','Ash-Shu''ara',227,367),('النمل','An-Naml',93,377),('القصص','Al-Qasas',88,385),
('العنكبوت','Al-''Ankabut',69,396),('الروم','Ar-Rum',60,404),('لقمان','Luqman',34,411),('السجدة','As-Sajdah',30,415),
('الأحزاب','Al-Ahzab',73,418),('سبأ','Saba',54,428),('فاطر','Fatir',45,434),('يس','Ya-Sin',83,440),
('الصافات','As-Saffat',182,446),('ص','Sad',88,453),('الزمر','Az-Zumar',75,458),('غافر','Ghafir',85,467),
('فصلت','Fussilat',54,477),('الشورى','Ash-Shura',53,483),('الزخرف','Az-Zukhruf',89,489),('الدخان','Ad-Dukhan',59,496),
('الجاثية','Al-Jathiyah',37,499),('الأحقاف','Al-Ahqaf',35,502),('محمد','Muhammad',38,507),('الفتح','Al-Fath',29,511),
('الحجرات','Al-Hujurat',18,515),('ق','Qaf',45,518),('الذاريات','Adh-Dhariyat',60,520),('الطور','At-Tur',49,523),
('النجم','An-Najm',62,526),('القمر','Al-Qamar',55,528),('الرحمن','Ar-Rahman',78,531),('الواقعة','Al-Waqi''ah',96,534),
('الحديد','Al-Hadid',29,537),('المجادلة','Al-Mujadilah',22,542),('الحشر','Al-Hashr',24,545),('الممتحنة','Al-Mumtahanah',13,549),
('الصف','As-Saff',14,551),('الجمعة','Al-Jumu''ah',11,553),('المنافقون','Al-Munafiqun',11,554),('التغابن','At-Taghabun',18,556),
('الطلاق','At-Talaq',12,558),('التحريم','At-Tahrim',12,560),('الملك','Al-Mulk',30,562),('القلم','Al-Qalam',52,564),
('الحاقة','Al-Haqqah',52,566),('المعارج','Al-Ma''arij',44,568),('نوح','Nuh',28,570),('الجن','Al-Jinn',28,572),
('المزمل','Al-Muzzammil',20,574),('المدثر','Al-Muddaththir',56,575),('القيامة','Al-Qiyamah',40,577),('الإنسان','Al-Insan',31,578),
('المرسلات','Al-Mursalat',50,580),('النبأ','An-Naba',40,582),('النازعات','An-Nazi''at',46,583),('عبس','''Abasa',42,585),
('التكوير','At-Takwir',29,586),('الانفطار','Al-Infitar',19,587),('المطففين','Al-Mutaffifin',36,587),('الانشقاق','Al-Inshiqaq',25,589),
('البروج','Al-Buruj',22,590),('الطارق','At-Tariq',17,591),('الأعلى','Al-A''la',19,591),('الغاشية','Al-Ghashiyah',26,592),
('الفجر','Al-Fajr',30,593),('البلد','Al-Balad',20,594),('الشمس','Ash-Shams',15,595),('الليل','Al-Layl',21,595),
('الضحى','Ad-Duha',11,596),('الشرح','Ash-Sharh',8,596),('التين','At-Tin',8,597),('العلق','Al-''Alaq',19,597),
('القدر','Al-Qadr',5,598),('البينة','Al-Bayyinah',8,598),('الزلزلة','Az-Zalzalah',8,599),('العاديات','Al-''Adiyat',11,599),
('القارعة','Al-Qari''ah',11,600),('التكاثر','At-Takathur',8,600),('العصر','Al-''Asr',3,601),('الهمزة','Al-Humazah',9,601),
('الفيل','Al-Fil',5,601),('قريش','Quraysh',4,602),('الماعون','Al-Ma''un',7,602),('الكوثر','Al-Kawthar',3,602),
('الكافرون','Al-Kafirun',6,603),('النصر','An-Nasr',3,603),('المسد','Al-Masad',5,603),('الإخلاص','Al-Ikhlas',4,604),
('الفلق','Al-Falaq',5,604),('الناس','An-Nas',6,604);
-- rev_no 1 is Makkah, 2 is Madinah (Main picks the icon by it).
UPDATE sure SET rev_no = 1, revelation = 'Makkah';
UPDATE sure SET rev_no = 2, revelation = 'Madinah'
 WHERE _id IN (2,3,4,5,8,9,13,22,24,33,47,48,49,55,57,58,59,60,61,62,63,64,65,66,76,98,99,110);

CREATE TABLE juz (pare INTEGER PRIMARY KEY, page INTEGER);
INSERT INTO juz (page) VALUES (1),(22),(42),(62),(82),(102),(121),(142),(162),(182),(201),(222),(242),(262),(282),
(302),(322),(342),(362),(382),(402),(422),(442),(462),(482),(502),(522),(542),(562),(582);

-- Each sure's ayahs spread evenly over its pages: from its start page to the page before the next
-- sure's start (or its start page alone when the next sure starts there too).
CREATE TABLE ayet (_id INTEGER PRIMARY KEY, sure_no INTEGER, ayet_no INTEGER, page_no INTEGER, sure_name TEXT, ayet TEXT, ayet_search TEXT);
WITH RECURSIVE n(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM n WHERE n < 286),
 s AS (SELECT _id, ayet_no, sure_name, page AS a,
              max(page, coalesce((SELECT page FROM sure t WHERE t._id = sure._id + 1), 605) - 1) AS e FROM sure)
INSERT INTO ayet (sure_no, ayet_no, page_no, sure_name, ayet, ayet_search)
SELECT s._id, n, a + (n - 1) * (e - a + 1) / s.ayet_no, sure_name,
       sure_name || ' ' || s._id || ':' || n, sure_name || ' ' || s._id || ':' || n
  FROM s JOIN n ON n <= s.ayet_no ORDER BY s._id, n;
CREATE VIEW ayet_info AS SELECT _id, sure_no, ayet_no, sure_name, page_no FROM ayet;

-- A page's header names the sure of its first ayah and the juz it lies in.
CREATE TABLE pages (page INTEGER PRIMARY KEY, sure TEXT, sure_en TEXT, juz INTEGER);
INSERT INTO pages
SELECT page_no, sure_name, sure_name_en, (SELECT max(pare) FROM juz WHERE juz.page <= page_no)
  FROM (SELECT page_no, min(sure_no) AS sn FROM ayet GROUP BY page_no) JOIN sure ON sure._id = sn;

-- Pakistan: Medina page m is page 2 + (m - 1) * 609 / 603, so 1..604 spread over 2..611; a page
-- that no Medina page maps to shows the one before it.
CREATE TABLE sure_pk AS SELECT * FROM sure;
CREATE TABLE juz_pk AS SELECT * FROM juz;
UPDATE sure_pk SET page = 2 + (page - 1) * 609 / 603;
UPDATE juz_pk SET page = 2 + (page - 1) * 609 / 603;
CREATE TABLE pages_pk (page INTEGER PRIMARY KEY, sure TEXT, sure_en TEXT, juz INTEGER);
WITH RECURSIVE p(p) AS (SELECT 2 UNION ALL SELECT p + 1 FROM p WHERE p < 611)
INSERT INTO pages_pk
SELECT p, sure, sure_en, juz FROM p JOIN pages
    ON pages.page = (SELECT max(page) FROM pages WHERE 2 + (page - 1) * 609 / 603 <= p);

-- Diyanet: the same page numbers, with page 0 (its first image) showing page 1's header.
CREATE TABLE sure_tr AS SELECT * FROM sure;
CREATE TABLE juz_tr AS SELECT * FROM juz;
CREATE TABLE pages_tr (page INTEGER PRIMARY KEY, sure TEXT, sure_en TEXT, juz INTEGER);
INSERT INTO pages_tr SELECT 0, sure, sure_en, juz FROM pages WHERE page = 1;
INSERT INTO pages_tr SELECT * FROM pages;

-- The translations, in the spinner order that LocaleSelector's positions stand for (position is
-- _id - 1). build-dbs.sh makes a <db_name>.db for each row.
CREATE TABLE terjime (_id INTEGER PRIMARY KEY, name TEXT, db_name TEXT, dir TEXT, status INTEGER DEFAULT 1, compare INTEGER DEFAULT 0);
INSERT INTO terjime (name, db_name, dir) VALUES
('Uyghur - Salih','ug_salih','rtl'),('Uyghur - Salih (Latin)','ug_salih_uly','ltr'),
('Uyghur - Salih (Cyrillic)','ug_salih_cyr','ltr'),('Uyghur - Heyet','ug_heyet','rtl'),
('Uyghur - Heyet (Latin)','ug_heyet_uly','ltr'),('Uyghur - Heyet (Cyrillic)','ug_heyet_cyr','ltr'),
('Uyghur - M. Yusuf','ug_myusuf','rtl'),('Turkish','turkish','ltr'),('Tatar','tatar','ltr'),('Uzbek','uzbek','ltr'),
('Tajik','tajik','ltr'),('Kurdish','kurdi','rtl'),('Pashto','pashto','rtl'),('Farsi','farsi','rtl'),('Urdu','urdu','rtl'),
('Hindi','hindi','ltr'),('Uyghur - Alim','ug_alim','rtl'),('English','english','ltr'),('Russian','russian','ltr'),
('German','german','ltr'),('Spanish','spanish','ltr'),('French','franch','ltr'),('Japanese','japanese','ltr'),
('Chinese','chinese','ltr');
UPDATE terjime SET compare = 1 WHERE db_name IN ('ug_salih','turkish','english');

-- The tafsir databases that Main looks for in tepsirler/; the Uyghur one comes first.
CREATE TABLE tepsir (name TEXT, db_name TEXT, sort_order INTEGER);
INSERT INTO tepsir VALUES ('Uyghur','tepsir_uyghur',1),('Baghawy','tepsir_baghawy',2),('Ibn Katheer','tepsir_katheer',3),
('Qortobi','tepsir_qortobi',4),('Saadi','tepsir_saadi',5),('Tabary','tepsir_tabary',6),('Tanweer','tepsir_tanweer',7),
('Waseet','tepsir_waseet',8),('Muyesser','tepsir_muyesser',9),('Zerif','tepsir_zerif',10);

-- 282 duas in six types of 47; tur is the type's name, font 0 shows ug in the ugtext style.
CREATE TABLE dua (_id INTEGER PRIMARY KEY, tid INTEGER, tur TEXT, ar TEXT, ug TEXT, font INTEGER);
WITH RECURSIVE d(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM d WHERE i < 282),
 t(tid, tur) AS (VALUES (1,'Quran'),(2,'Sunnah'),(3,'Morning'),(4,'Evening'),(5,'Prayer'),(6,'Travel'))
INSERT INTO dua SELECT i, tid, tur, 'دعاء ' || i, 'ug dua ' || i, 0 FROM d JOIN t ON tid = (i - 1) / 47 + 1;

CREATE TABLE version (_id INTEGER PRIMARY KEY, ver TEXT);
INSERT INTO version VALUES (1, '5');
