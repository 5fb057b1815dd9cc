-- Stand-in seed: the new-type hotel database (BAZA_HOTEL = hotel) of the reception's SQL Server.
-- Run by stubs/hosts through H2 (MSSQLServer mode); safe to run again.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
CREATE TABLE IF NOT EXISTS oktodo(room VARCHAR(20), ok_department VARCHAR(10), guestid INT PRIMARY KEY, name NVARCHAR(100), surname NVARCHAR(100));
CREATE OR REPLACE VIEW v_oktodo AS SELECT room, ok_department, guestid, name, surname FROM oktodo;
CREATE TABLE IF NOT EXISTS todo(id INT IDENTITY PRIMARY KEY, ddate DATE, ttime VARCHAR(8), billno INT, guestid INT, servtype INT,
    status CHAR(1), department VARCHAR(255), waiterid INT, waiter VARCHAR(50), deptid INT);
CREATE TABLE IF NOT EXISTS tododet(id INT IDENTITY PRIMARY KEY, idtodo INT NOT NULL REFERENCES todo(id), article VARCHAR(255),
    qtty FLOAT, price FLOAT, total FLOAT, articleid INT);
MERGE INTO oktodo KEY(guestid) VALUES
    ('101', '1', 501, 'Nikola', 'Nikolić'),
    ('101', '1', 502, 'Milica', 'Nikolić'),
    ('112', '1', 503, 'Peter', 'Meyer'),
    ('120', '1', 504, 'Sara', 'Kovač'),
    ('201', '1', 505, 'Marko', 'Marić'),
    ('202', '2', 506, 'Dejan', 'Đorđević');
