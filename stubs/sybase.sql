-- STAND-IN for the program's Sybase database, which can't be had here: the same database,
-- program user, tables in their plainest form and stored procedures, on MariaDB.
-- Re-runnable: mariadb -uroot < stubs/sybase.sql

CREATE DATABASE IF NOT EXISTS cfs;
USE cfs;

CREATE USER IF NOT EXISTS 'seldatra'@'localhost' IDENTIFIED BY 'Seldatra.2026';
CREATE USER IF NOT EXISTS 'seldatra'@'127.0.0.1' IDENTIFIED BY 'Seldatra.2026';
GRANT SELECT, INSERT, EXECUTE ON cfs.* TO 'seldatra'@'localhost';
GRANT SELECT, INSERT, EXECUTE ON cfs.* TO 'seldatra'@'127.0.0.1';

CREATE TABLE IF NOT EXISTS CFS_Proveedor (
	idProveedor VARCHAR(20) PRIMARY KEY,
	nombre VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS CFS_Sector (
	sector VARCHAR(20) PRIMARY KEY
);

-- Direcciones de mail de cada sector de control (una fila por direccion).
CREATE TABLE IF NOT EXISTS CFS_SectorMail (
	sector VARCHAR(20) NOT NULL,
	mail VARCHAR(100) NOT NULL,
	PRIMARY KEY (sector, mail)
);

-- importar 'N': el producto no se importa. remitoRepetido 'N': el remito no puede repetirse.
CREATE TABLE IF NOT EXISTS CFS_Producto (
	idProveedor VARCHAR(20) NOT NULL,
	producto VARCHAR(20) NOT NULL,
	importar CHAR(1) NOT NULL DEFAULT 'S',
	sectorSolicitanteDefault VARCHAR(20),
	sectorControlDefault VARCHAR(20),
	remitoRepetido CHAR(1) NOT NULL DEFAULT 'S',
	PRIMARY KEY (idProveedor, producto)
);

CREATE TABLE IF NOT EXISTS CFS_Lote (
	idLote INT AUTO_INCREMENT PRIMARY KEY,
	loteFact INT,
	tipo CHAR(3) NOT NULL,
	nombreArchivo VARCHAR(100) NOT NULL,
	idProveedor VARCHAR(20) NOT NULL,
	observaciones VARCHAR(255),
	usuario VARCHAR(30),
	fechaAlta DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS CFS_LoteDetalle (
	idLote INT NOT NULL,
	nroOrden INT NOT NULL,
	sectorSolicitante VARCHAR(20),
	sectorControl VARCHAR(20),
	remito VARCHAR(20),
	producto VARCHAR(20),
	cantidad DECIMAL(12,2),
	fechaRemito DATE,
	fechaFinServicio DATE,
	estado CHAR(1),
	piezaDesde VARCHAR(20),
	piezaHasta VARCHAR(20),
	remitoPadre VARCHAR(20),
	referencia1 VARCHAR(100),
	referencia2 VARCHAR(100),
	observaciones VARCHAR(255),
	usuario VARCHAR(30),
	PRIMARY KEY (idLote, nroOrden)
);

CREATE TABLE IF NOT EXISTS CFS_Log (
	idLog INT AUTO_INCREMENT PRIMARY KEY,
	usuario VARCHAR(30),
	evento VARCHAR(20) NOT NULL,
	datos VARCHAR(255),
	fechaAlta DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

INSERT IGNORE INTO CFS_Proveedor VALUES ('PROV01', 'Proveedor de servicios');
INSERT IGNORE INTO CFS_Sector VALUES ('SEC01'), ('SEC02'), ('SEC03');
INSERT IGNORE INTO CFS_SectorMail VALUES ('SEC01', 'sector01@localhost'), ('SEC02', 'sector02@localhost');
INSERT IGNORE INTO CFS_Producto VALUES
	('PROV01', 'PROD01', 'S', 'SEC03', 'SEC01', 'S'),
	('PROV01', 'PROD02', 'S', 'SEC03', 'SEC02', 'N'),
	('PROV01', 'PROD03', 'N', NULL, NULL, 'S'),
	('PROV01', 'PROD04', 'S', 'SEC01', 'SEC03', 'S');

DELIMITER //

DROP PROCEDURE IF EXISTS sp_CFS_IASP_ValidacionesCabecera //
CREATE PROCEDURE sp_CFS_IASP_ValidacionesCabecera(
	IN p_proveedor VARCHAR(20), IN p_nombreArchivo VARCHAR(100),
	OUT p_codError INT, OUT p_mensaje VARCHAR(255))
BEGIN
	SET p_codError = 0, p_mensaje = '';
	IF NOT EXISTS (SELECT 1 FROM CFS_Proveedor WHERE idProveedor = p_proveedor) THEN
		SET p_codError = 1, p_mensaje = CONCAT('Proveedor inexistente: ', IFNULL(p_proveedor, ''));
	ELSEIF EXISTS (SELECT 1 FROM CFS_Lote WHERE idProveedor = p_proveedor AND nombreArchivo = p_nombreArchivo) THEN
		SET p_codError = 2, p_mensaje = CONCAT('Archivo ya importado para el proveedor: ', p_nombreArchivo);
	END IF;
END //

DROP PROCEDURE IF EXISTS sp_CFS_IASP_ValidacionesDetalle //
CREATE PROCEDURE sp_CFS_IASP_ValidacionesDetalle(
	IN p_producto VARCHAR(20), IN p_proveedor VARCHAR(20), IN p_sectorControl VARCHAR(20),
	IN p_sectorSolicitante VARCHAR(20), IN p_remito VARCHAR(20),
	OUT p_codError INT, OUT p_mensaje VARCHAR(255), OUT p_sectorSolicitanteDefault VARCHAR(20),
	OUT p_sectorControlDefault VARCHAR(20), OUT p_remitoRepetido CHAR(1))
BEGIN
	DECLARE v_importar CHAR(1);
	SET p_codError = 0, p_mensaje = '';
	SELECT importar, sectorSolicitanteDefault, sectorControlDefault, remitoRepetido
		INTO v_importar, p_sectorSolicitanteDefault, p_sectorControlDefault, p_remitoRepetido
		FROM CFS_Producto WHERE idProveedor = p_proveedor AND producto = p_producto;
	IF v_importar IS NULL THEN
		SET p_codError = 1, p_mensaje = CONCAT('Producto inexistente para el proveedor: ', IFNULL(p_producto, ''));
	ELSEIF p_sectorControl <> '' AND NOT EXISTS (SELECT 1 FROM CFS_Sector WHERE sector = p_sectorControl) THEN
		SET p_codError = 2, p_mensaje = CONCAT('Sector de control inexistente: ', p_sectorControl);
	ELSEIF p_sectorSolicitante <> '' AND NOT EXISTS (SELECT 1 FROM CFS_Sector WHERE sector = p_sectorSolicitante) THEN
		SET p_codError = 3, p_mensaje = CONCAT('Sector solicitante inexistente: ', p_sectorSolicitante);
	ELSEIF v_importar = 'N' THEN
		SET p_mensaje = 'N';
	END IF;
END //

DROP PROCEDURE IF EXISTS sp_CFS_IASP_GrabarCabecera //
CREATE PROCEDURE sp_CFS_IASP_GrabarCabecera(
	IN p_loteFact INT, IN p_tipo CHAR(3), IN p_nombreArchivo VARCHAR(100), IN p_proveedor VARCHAR(20),
	IN p_observaciones VARCHAR(255), IN p_usuario VARCHAR(30),
	OUT p_idLote INT, OUT p_result INT, OUT p_mensaje VARCHAR(255))
BEGIN
	INSERT INTO CFS_Lote (loteFact, tipo, nombreArchivo, idProveedor, observaciones, usuario)
		VALUES (p_loteFact, p_tipo, p_nombreArchivo, p_proveedor, p_observaciones, p_usuario);
	SET p_idLote = LAST_INSERT_ID(), p_result = 0, p_mensaje = '';
END //

DROP PROCEDURE IF EXISTS sp_CFS_IASP_GrabarDetalle //
CREATE PROCEDURE sp_CFS_IASP_GrabarDetalle(
	IN p_idLote INT, IN p_nroOrden INT, IN p_sectorSolicitante VARCHAR(20), IN p_sectorControl VARCHAR(20),
	IN p_remito VARCHAR(20), IN p_producto VARCHAR(20), IN p_cantidad DECIMAL(12,2),
	IN p_fechaRemito VARCHAR(10), IN p_fechaFinServicio VARCHAR(10), IN p_estado CHAR(1),
	IN p_piezaDesde VARCHAR(20), IN p_piezaHasta VARCHAR(20), IN p_remitoPadre VARCHAR(20),
	IN p_referencia1 VARCHAR(100), IN p_referencia2 VARCHAR(100), IN p_observaciones VARCHAR(255),
	IN p_usuario VARCHAR(30), OUT p_result INT, OUT p_mensaje VARCHAR(255))
BEGIN
	INSERT INTO CFS_LoteDetalle VALUES (p_idLote, p_nroOrden, p_sectorSolicitante, p_sectorControl,
		p_remito, p_producto, p_cantidad, NULLIF(p_fechaRemito, ''), NULLIF(p_fechaFinServicio, ''),
		p_estado, p_piezaDesde, p_piezaHasta, p_remitoPadre, p_referencia1, p_referencia2,
		p_observaciones, p_usuario);
	SET p_result = 0, p_mensaje = '';
END //

DROP PROCEDURE IF EXISTS sp_CFS_IASF_GrabarLog //
CREATE PROCEDURE sp_CFS_IASF_GrabarLog(
	IN p_usuario VARCHAR(30), IN p_evento VARCHAR(20), IN p_datos VARCHAR(255),
	OUT p_result INT, OUT p_mensaje VARCHAR(255))
BEGIN
	INSERT INTO CFS_Log (usuario, evento, datos) VALUES (p_usuario, p_evento, p_datos);
	SET p_result = 0, p_mensaje = '';
END //

DELIMITER ;
