-- Schema of the point of sale (MariaDB 10.11). Loaded by .ci/setup-db.sh and by the tests (soporte.PruebaBase).
CREATE TABLE usuarios (
  id INT AUTO_INCREMENT PRIMARY KEY,
  foto LONGBLOB NULL,
  nombre VARCHAR(100) NOT NULL,
  apellido1 VARCHAR(100) NOT NULL,
  apellido2 VARCHAR(100) NULL,
  cedula VARCHAR(30) NOT NULL UNIQUE,
  sexo VARCHAR(20) NULL,
  telefono VARCHAR(30) NULL,
  correo VARCHAR(150) NULL,
  usuario VARCHAR(60) NOT NULL UNIQUE,
  password VARCHAR(255) NOT NULL,
  tipo VARCHAR(30) NOT NULL,
  estatus TINYINT NOT NULL DEFAULT 1,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE clientes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL,
  apellido1 VARCHAR(100) NOT NULL,
  apellido2 VARCHAR(100) NULL,
  cedula VARCHAR(30) NOT NULL,
  telefono VARCHAR(30) NULL,
  correo VARCHAR(150) NULL,
  estatus TINYINT NOT NULL DEFAULT 1,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE cajas (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL UNIQUE,
  estatus TINYINT NOT NULL DEFAULT 1,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- a register's day; the foreign key makes CajasModel.eliminarCaja refuse a register in use
CREATE TABLE cajasdiarias (
  id INT AUTO_INCREMENT PRIMARY KEY,
  usuarioid INT NULL,
  cajaid INT NOT NULL,
  base DECIMAL(12,2) NOT NULL DEFAULT 0,
  observaciones TEXT NULL,
  estatus TINYINT NOT NULL DEFAULT 1,
  fechaapertura DATE NULL,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL,
  usuariocerroid INT NULL,
  fechacerro DATETIME NULL,
  descripcioncancelo TEXT NULL,
  CONSTRAINT fk_cajasdiarias_caja FOREIGN KEY (cajaid) REFERENCES cajas (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE kardex (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cajadiariaid INT NULL,
  total DECIMAL(12,2) NOT NULL DEFAULT 0,
  fecharegistro DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE productoscategoria (
  id INT AUTO_INCREMENT PRIMARY KEY,
  categoria VARCHAR(100) NOT NULL,
  estatus TINYINT NOT NULL DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE productos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  fotoruta VARCHAR(255) NULL,
  foto VARCHAR(255) NULL,
  codigounicoproducto VARCHAR(60) NOT NULL UNIQUE,
  nombre VARCHAR(150) NOT NULL,
  categoriaid INT NULL,
  stockactual INT NOT NULL DEFAULT 0,
  precio DECIMAL(12,2) NOT NULL DEFAULT 0,
  garantia VARCHAR(100) NULL,
  descripcion TEXT NULL,
  estatus TINYINT NOT NULL DEFAULT 1,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL,
  usuarioeditoid INT NULL,
  fechaedito DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE producto_variantes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  producto_id INT NOT NULL,
  codigo VARCHAR(60) NOT NULL UNIQUE,
  stockactual INT NOT NULL DEFAULT 0,
  precio DECIMAL(12,2) NOT NULL DEFAULT 0,
  estatus TINYINT NOT NULL DEFAULT 1,
  fecharegistro DATETIME NULL,
  fotoruta VARCHAR(255) NULL,
  KEY (producto_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE atributos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(100) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE atributo_valores (
  id INT AUTO_INCREMENT PRIMARY KEY,
  atributo_id INT NOT NULL,
  valor VARCHAR(100) NOT NULL,
  KEY (atributo_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE variante_atributos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  variante_id INT NOT NULL,
  atributo_valor_id INT NOT NULL,
  KEY (variante_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE estatusventas (
  id INT PRIMARY KEY,
  descripcion VARCHAR(50) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE ventas (
  id INT AUTO_INCREMENT PRIMARY KEY,
  clientesid INT NULL,
  estatusventasid INT NOT NULL,
  usuarioatiendeid INT NULL,
  cajadiariaid INT NULL,
  subtotal DECIMAL(12,2) NOT NULL DEFAULT 0,
  descuento DECIMAL(12,2) NOT NULL DEFAULT 0,
  monto DECIMAL(12,2) NOT NULL DEFAULT 0,
  metodopago VARCHAR(100) NULL,
  observaciones TEXT NULL,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL,
  fechamarcoporconfirmar DATETIME NULL,
  usuariomarcovendidaid INT NULL,
  usuariocanceloid INT NULL,
  descripcioncancelo TEXT NULL,
  fechacancelo DATETIME NULL,
  usuarioeditoid INT NULL,
  loteconfirmacionid INT NULL,
  KEY (fecharegistro),
  KEY (clientesid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE detalleventas (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ventaid INT NOT NULL,
  productoid INT NULL,
  varianteid INT NULL,
  cantidad INT NOT NULL DEFAULT 0,
  precio DECIMAL(12,2) NOT NULL DEFAULT 0,
  descripcion VARCHAR(255) NULL,
  KEY (ventaid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE ventas_pagos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ventaid INT NOT NULL,
  metodopago VARCHAR(20) NOT NULL,
  monto DECIMAL(12,2) NOT NULL DEFAULT 0,
  KEY (ventaid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- a client's pending sales confirmed together (tabIndicadoresVentas), and its lines by category
CREATE TABLE lote_confirmacion (
  id INT AUTO_INCREMENT PRIMARY KEY,
  clientesid INT NULL,
  usuarioid INT NULL,
  subtotal DECIMAL(12,2) NOT NULL DEFAULT 0,
  descuento DECIMAL(12,2) NOT NULL DEFAULT 0,
  montofinal DECIMAL(12,2) NOT NULL DEFAULT 0,
  pdf VARCHAR(500) NULL,
  fecharegistro DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE lote_confirmacion_detalle (
  id INT AUTO_INCREMENT PRIMARY KEY,
  loteconfirmacionid INT NOT NULL,
  categoria VARCHAR(100) NOT NULL,
  porcentaje DECIMAL(6,2) NOT NULL DEFAULT 0,
  subtotal DECIMAL(12,2) NOT NULL DEFAULT 0,
  descuento DECIMAL(12,2) NOT NULL DEFAULT 0,
  montofinal DECIMAL(12,2) NOT NULL DEFAULT 0,
  KEY (loteconfirmacionid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE configuracion_bot (
  id INT AUTO_INCREMENT PRIMARY KEY,
  numerobot VARCHAR(30) NOT NULL,
  numeroadmin VARCHAR(30) NOT NULL,
  usuarioregistroid INT NULL,
  fecharegistro DATETIME NULL,
  usuarioeditoid INT NULL,
  fechaedito DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- orders taken by the chat bot (written by the bot, read by BotModel)
CREATE TABLE ventas_ia (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cliente_id INT NULL,
  direccion_entrega VARCHAR(255) NULL,
  numero_cliente VARCHAR(30) NULL,
  total DECIMAL(12,2) NOT NULL DEFAULT 0,
  fecha DATETIME NULL,
  estado VARCHAR(30) NULL,
  estado_envio VARCHAR(30) NULL,
  metodo_pago VARCHAR(30) NULL,
  link_pago VARCHAR(500) NULL,
  preference_id VARCHAR(100) NULL,
  fecha_envio DATETIME NULL,
  costo_envio DECIMAL(12,2) NULL,
  zona_envio VARCHAR(100) NULL,
  peso_envio DECIMAL(8,2) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tarifas_envio (
  id INT AUTO_INCREMENT PRIMARY KEY,
  zona VARCHAR(100) NOT NULL,
  peso_min DECIMAL(8,2) NOT NULL DEFAULT 0,
  peso_max DECIMAL(8,2) NOT NULL DEFAULT 0,
  tarifa DECIMAL(12,2) NOT NULL DEFAULT 0,
  monto_minimo_gratis DECIMAL(12,2) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ConfigModel: a setting by name, on/off and its value (the printer: "impresora58" or "impresora80")
CREATE TABLE configuracion (
  id INT AUTO_INCREMENT PRIMARY KEY,
  clave VARCHAR(60) NOT NULL UNIQUE,
  activo TINYINT NOT NULL DEFAULT 0,
  valor_extra VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CorreosController: the account the reports are mailed from
CREATE TABLE correos (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nombre VARCHAR(150) NOT NULL,
  clave VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- FacturaController and AlmacenController: the ticket's header and footer
CREATE TABLE factura (
  id INT AUTO_INCREMENT PRIMARY KEY,
  titulo VARCHAR(150) NOT NULL,
  regimen VARCHAR(150) NOT NULL,
  parrafo VARCHAR(255) NOT NULL,
  mensaje VARCHAR(255) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE almacen (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nit VARCHAR(30) NOT NULL,
  direccion VARCHAR(255) NOT NULL,
  telefono VARCHAR(30) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT INTO estatusventas (id, descripcion) VALUES (1, 'Por confirmar'), (2, 'Realizada'), (3, 'Cancelada');
INSERT INTO productoscategoria (categoria, estatus) VALUES ('General', 1);
INSERT INTO configuracion (clave, activo, valor_extra) VALUES ('impresora', 1, 'impresora58');
INSERT INTO correos (nombre, clave) VALUES ('pos@127.0.0.1', 'pos');
INSERT INTO factura (titulo, regimen, parrafo, mensaje) VALUES ('MI TIENDA', 'Regimen simplificado', 'Gracias por su compra', 'Conserve este ticket para garantias');
INSERT INTO almacen (nit, direccion, telefono) VALUES ('900000000-1', 'Calle 1 # 2-3', '3000000000');
