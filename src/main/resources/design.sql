-- Schema of database `design`: only the tables and columns that the code names.
-- The server runs with lower_case_table_names=1, since the code writes USERS and users.
CREATE DATABASE IF NOT EXISTS design;
USE design;

CREATE TABLE IF NOT EXISTS users (
  UserId INT PRIMARY KEY,
  Username VARCHAR(100),
  Name VARCHAR(100),
  Surname VARCHAR(100),
  Country VARCHAR(100),
  Job VARCHAR(100),
  Jabber VARCHAR(200),
  SolrId INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS tags (
  TagId INT PRIMARY KEY,
  TagName VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS tag_groups (
  group_id INT PRIMARY KEY,
  group_name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS tags_in_groups (
  tag_id INT,
  group_id INT
);

-- given: 1 for a relation given by Tag.addTag, 0 for a derived one
CREATE TABLE IF NOT EXISTS tag_relations (
  tag_id_1 INT,
  tag_id_2 INT,
  relation FLOAT,
  given INT
);

-- the key makes a repeated insert fail, which Solr.addExpertTag counts on
CREATE TABLE IF NOT EXISTS expertstags (
  UserId INT,
  TagId INT,
  PRIMARY KEY (UserId, TagId)
);

CREATE TABLE IF NOT EXISTS pinned_questions (
  id INT AUTO_INCREMENT PRIMARY KEY,
  question TEXT,
  qdate DATETIME
);

CREATE TABLE IF NOT EXISTS answers (
  question_id INT,
  answer TEXT,
  answer_date DATETIME
);

-- one row, counted up by Solr.findAndUpdateSolrId
CREATE TABLE IF NOT EXISTS solrId (
  SolrId INT
);
INSERT INTO solrId SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT * FROM solrId);
