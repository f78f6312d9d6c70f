-- Stand-in for the store website's database: the tables and columns that Minexon reads and
-- writes. Dates are the text that StorageManager.dateNow() makes, as "18.12.2026 10:00:00".
CREATE TABLE accounts (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(16) NOT NULL UNIQUE,
  credit INT NOT NULL DEFAULT 0
);
CREATE TABLE serverList (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL
);
CREATE TABLE serverCategory (
  id INT AUTO_INCREMENT PRIMARY KEY,
  serverID INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  guiStatus INT NOT NULL DEFAULT 1,
  guiTitle VARCHAR(255) NOT NULL DEFAULT '',
  guiItem VARCHAR(64) NOT NULL DEFAULT 'CHEST',
  -- lines split by a literal \R_N
  guiLore TEXT NOT NULL,
  status INT NOT NULL DEFAULT 1
);
CREATE TABLE categoryProduct (
  id INT AUTO_INCREMENT PRIMARY KEY,
  categoryID INT NOT NULL,
  serverID INT NOT NULL,
  name VARCHAR(64) NOT NULL,
  price INT NOT NULL,
  -- percent; 0 for none
  productDiscount INT NOT NULL DEFAULT 0,
  -- 0 for no limit
  productCount INT NOT NULL DEFAULT 0,
  -- JSON arrays: commands with %player%, and the ids of the servers that run them
  productCommand TEXT NOT NULL,
  commandServer TEXT NOT NULL,
  guiStatus INT NOT NULL DEFAULT 1,
  guiTitle VARCHAR(255) NOT NULL DEFAULT '',
  guiItem VARCHAR(64) NOT NULL DEFAULT 'CHEST',
  guiLore TEXT NOT NULL,
  status INT NOT NULL DEFAULT 1,
  sortable INT NOT NULL DEFAULT 0
);
-- Row 0 holds the store-wide discount
CREATE TABLE module (
  id INT PRIMARY KEY,
  storeDiscount INT NOT NULL DEFAULT 0,
  storeDiscountStatus INT NOT NULL DEFAULT 0
);
INSERT INTO module (id, storeDiscount, storeDiscountStatus) VALUES (0, 0, 0);
CREATE TABLE userChest (
  id INT AUTO_INCREMENT PRIMARY KEY,
  userID INT NOT NULL,
  productID INT NOT NULL,
  -- 1 once used
  status INT NOT NULL DEFAULT 0,
  date VARCHAR(32) NOT NULL
);
CREATE TABLE chestHistory (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(16) NOT NULL,
  type INT NOT NULL,
  usernameTo VARCHAR(16) NOT NULL,
  serverName VARCHAR(64) NOT NULL,
  productName VARCHAR(64) NOT NULL,
  productPrice INT NOT NULL,
  productId INT NOT NULL,
  date VARCHAR(32) NOT NULL
);
CREATE TABLE storeHistory (
  id INT AUTO_INCREMENT PRIMARY KEY,
  serverID INT NOT NULL,
  productName VARCHAR(64) NOT NULL,
  productPrice INT NOT NULL,
  productID INT NOT NULL,
  username VARCHAR(16) NOT NULL,
  date VARCHAR(32) NOT NULL
);
CREATE TABLE productStockHistory (
  id INT AUTO_INCREMENT PRIMARY KEY,
  productID INT NOT NULL,
  accountID INT NOT NULL,
  date VARCHAR(32) NOT NULL
);
-- Credit bought on the website; timestamp in seconds
CREATE TABLE creditHistory (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(16) NOT NULL,
  amount INT NOT NULL,
  timestamp BIGINT NOT NULL
);
-- Commands that the website or another server queues; status 1 once run
CREATE TABLE commandProccess (
  id INT AUTO_INCREMENT PRIMARY KEY,
  serverID INT NOT NULL,
  accountID INT NOT NULL,
  commands TEXT NOT NULL,
  status INT NOT NULL DEFAULT 0,
  date VARCHAR(32) NOT NULL
);
