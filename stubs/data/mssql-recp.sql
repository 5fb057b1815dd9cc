-- Stand-in seed: the reception database recp of the reception's SQL Server, whose dbo.todo the bill overview
-- reads (status per bill number br_rac: A taken by the reception, N new, S and D released).
-- Run by stubs/hosts through H2 (MSSQLServer mode); safe to run again.
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;
CREATE TABLE IF NOT EXISTS todo(id INT IDENTITY PRIMARY KEY, br_rac INT, status CHAR(1));
MERGE INTO todo KEY(id) VALUES (1, 1, 'A'), (2, 2, 'N'), (3, 3, 'S'), (4, 4, 'D');
