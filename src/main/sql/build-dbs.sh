#!/bin/bash
# Makes the bundled databases in the folder given ($1, packed as assets/databases/): quran_v5.db
# from quran_v5.sql, then one <db_name>.db from translation.sql for each row of its terjime table.
set -e
sql=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
cd "$1"
rm -f quran_v5.db
sqlite3 -bail quran_v5.db < "$sql/quran_v5.sql"
for name in $(sqlite3 quran_v5.db "SELECT db_name FROM terjime"); do
    rm -f "$name.db"
    sqlite3 -bail -cmd ".parameter set :edition $name" "$name.db" < "$sql/translation.sql"
done
