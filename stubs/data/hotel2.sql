-- Stand-in seed: the old hotel database hotel2 of the reception machine's MySQL (here the second MariaDB on
-- port 3307 that stubs/hosts starts). Safe to run again: rows already there are kept.
CREATE DATABASE IF NOT EXISTS hotel2 CHARACTER SET utf8mb4;
USE hotel2;
CREATE TABLE IF NOT EXISTS soba(id BIGINT AUTO_INCREMENT PRIMARY KEY, broj INT NOT NULL, sprat INT NOT NULL);
CREATE TABLE IF NOT EXISTS gost(id BIGINT AUTO_INCREMENT PRIMARY KEY, ime VARCHAR(100), prezime VARCHAR(100),
    odjavljen TINYINT NOT NULL DEFAULT 0, soba_id BIGINT REFERENCES soba(id));
CREATE TABLE IF NOT EXISTS usluga(id BIGINT AUTO_INCREMENT PRIMARY KEY, naziv VARCHAR(100));
CREATE TABLE IF NOT EXISTS gostextra(id BIGINT AUTO_INCREMENT PRIMARY KEY, datum DATE, naplaceno TINYINT,
    vrednost DOUBLE, gost_id BIGINT, usluga_id BIGINT);
INSERT IGNORE INTO soba(id, broj, sprat) VALUES (1, 0, 0), (2, 12, 1), (3, 101, 1), (4, 102, 1), (5, 112, 1), (6, 201, 2);
INSERT IGNORE INTO gost(id, ime, prezime, odjavljen, soba_id) VALUES
    (1, 'Dragan', 'Ilić', 0, 2), (2, 'Vesna', 'Ilić', 0, 2), (3, 'Zoran', 'Popović', 1, 3),
    (4, 'Tanja', 'Savić', 0, 3), (5, 'Klaus', 'Weber', 0, 5), (6, 'Ana', 'Lukić', 0, 6);
INSERT IGNORE INTO usluga(id, naziv) VALUES (1, 'Restoran'), (2, 'Bar'), (3, 'Minibar');
