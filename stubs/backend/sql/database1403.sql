-- The earlier year 1403's database as the file host serves it (target/backend-files/database1403.db, made by
-- build/android.py): the tables of src/main/sql/database.sql that DatabaseAccessOld reads, with that year's books.
CREATE TABLE setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, option_name TEXT, option_value TEXT);
CREATE TABLE book (_id INTEGER PRIMARY KEY, name TEXT, image_url TEXT);
CREATE TABLE chapter (_id INTEGER PRIMARY KEY, id_book INTEGER, name TEXT, nicname TEXT);
CREATE TABLE type_practice (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
CREATE TABLE practice (_id INTEGER PRIMARY KEY, practice TEXT, id_chapter INTEGER, page_number INTEGER, id_title INTEGER);

INSERT INTO setting (option_name, option_value) VALUES ('db_version', '1'), ('product_id', '1403'), ('level', 'هفتم ');
INSERT INTO book (_id, name, image_url) VALUES (1, 'ریاضی هفتم ۱۴۰۳', '1.png'), (2, 'علوم تجربی هفتم ۱۴۰۳', '2.png'), (3, 'فارسی هفتم ۱۴۰۳', '3.png');
INSERT INTO type_practice (_id, name) VALUES (1, 'تمرین'), (2, 'فعالیت');
INSERT INTO chapter (_id, id_book, name, nicname) VALUES (1, 1, 'راهبردهای حل مسئله', 'فصل ۱'), (2, 2, 'تجربه و تفکر', 'فصل ۱'), (3, 3, 'زیبایی آفرینش', 'ستایش');
INSERT INTO practice (_id, practice, id_chapter, page_number, id_title) VALUES
(1, '<h3>تمرین 1</h3><p>پاسخ تمرین صفحه 10 (چاپ ۱۴۰۳).</p>', 1, 10, 1),
(2, '<h3>فعالیت 1</h3><p>پاسخ فعالیت صفحه 12 (چاپ ۱۴۰۳).</p>', 2, 12, 2),
(3, '<h3>تمرین 1</h3><p>پاسخ تمرین صفحه 14 (چاپ ۱۴۰۳).</p>', 3, 14, 1);
