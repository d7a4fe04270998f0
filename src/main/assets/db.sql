-- Builds db.sqlite (run in the project root): rm -f src/main/assets/db.sqlite && python3 -c "import sqlite3,sys; c=sqlite3.connect('src/main/assets/db.sqlite'); c.executescript(open('src/main/assets/db.sql').read()); c.commit()"

CREATE TABLE Usuarios (
    Id INTEGER,
    Codigo TEXT,
    Nombre TEXT,
    Password TEXT,
    Email TEXT,
    Sucursal TEXT,
    Estado INTEGER,
    IdUsuarioTipo INTEGER,
    LimiteDescuentoOferta REAL,
    UltimoNumeroPedido INTEGER
);

CREATE TABLE Configuracion (
    Id INTEGER,
    MobileUbicacionEvery INTEGER,
    MobileUbicacionHoraDesde INTEGER,
    MobileUbicacionHoraHasta INTEGER
);

CREATE TABLE Clientes (
    Codigo TEXT,
    Nombre TEXT,
    Direccion TEXT,
    ListaDePrecios TEXT,
    GrupoDeBonificaciones TEXT,
    BonificacionDePie REAL,
    Activo INTEGER,
    CodigoVendedor TEXT,
    NombreDireccion TEXT,
    Latitud TEXT,
    Longitud TEXT
);

CREATE TABLE ClientesCategorias (
    Codigo TEXT,
    Descripcion TEXT,
    Estado INTEGER,
    FchUltModif TEXT
);

-- Id is the yyMMddHHmmss text ClienteNuevoData.insertClienteNuevo generates.
-- CODIGO is only used in the where clause of ClienteNuevoData.getClienteNuevo.
CREATE TABLE ClientesNuevos (
    Id INTEGER,
    CategoriaCodigo TEXT,
    NombreFantasia TEXT,
    DomicilioEntrega TEXT,
    Horario TEXT,
    Telefono TEXT,
    Contacto TEXT,
    Email TEXT,
    CUIT TEXT,
    IIBB TEXT,
    Latitud TEXT,
    Longitud TEXT,
    StreetAddress TEXT,
    Localidad TEXT,
    GeolocationResponse TEXT,
    CODIGO TEXT
);

-- BonificacionLinea and BonificacionOferta are read by Producto.fillFromCursor but never written.
CREATE TABLE Productos (
    Codigo INTEGER,
    Descripcion TEXT,
    UnidadDeMedida TEXT,
    UnidadDeFacturacion TEXT,
    FactorDeFacturacion REAL,
    Estado INTEGER,
    BonificacionLinea REAL DEFAULT 0,
    BonificacionOferta REAL DEFAULT 0
);

CREATE TABLE ItemsListasPrecios (
    CODIGO TEXT,
    CODIGOPRODUCTO TEXT,
    PRECIO REAL,
    ACTIVO INTEGER
);

CREATE TABLE Bonificaciones (
    Codigo TEXT,
    Producto INTEGER,
    Descripcion TEXT,
    BonificacionLinea REAL,
    BonificacionOferta REAL,
    Activo INTEGER
);

CREATE TABLE MotivosNP (
    Codigo TEXT,
    Descripcion TEXT,
    DeBaja TEXT
);

CREATE TABLE MotivosDeDevolucion (
    Codigo TEXT,
    Descripcion TEXT,
    Activo INTEGER
);

CREATE TABLE PuntosDeVenta (
    Codigo INTEGER,
    Descripcion TEXT,
    Activo INTEGER
);

-- Sales notes (TIPOCOMPROBANTE 'Pedido') and return notes ('Devolucion').
-- ID and NROPEDIDOMOBILE come from Usuarios.UltimoNumeroPedido + 1; dates are 'yyyy-MM-dd HH:mm:ss' text or ''.
CREATE TABLE CabecerasNp (
    ID INTEGER,
    NROPEDIDOMOBILE INTEGER,
    CODIGOVENDEDOR TEXT,
    CODIGOCLIENTE TEXT,
    FECHACARGAMOBILE TEXT,
    FECHASYNC TEXT,
    MIGRADO INTEGER,
    FECHAMIGRADO TEXT,
    VENTANOREALIZADA INTEGER,
    CODIGOMOTIVO TEXT,
    COMENTARIOS TEXT,
    FECHAENTREGA TEXT,
    SUBTOTAL REAL,
    TOTAL REAL,
    TIPOCOMPROBANTE TEXT,
    LETRACOMPROBANTE TEXT,
    CODIGOPUNTOVENTA INTEGER,
    NUMEROCOMPROBANTE TEXT,
    ESTADO TEXT,
    ORIGENCOMPROBANTE TEXT,
    SEMANA INTEGER,
    PRESUPUESTO INTEGER,
    Latitud TEXT,
    Longitud TEXT
);

-- Lines of both note types; every line of a note carries the note's ID, so ID is not unique.
-- CODIGO is only used in the where clause of ItemNpData.getItemNp / ItemDevolucionData.getItemDevolucion.
CREATE TABLE ItemsNp (
    ID INTEGER,
    NROPEDIDOMOBILE INTEGER,
    CODIGOVENDEDOR TEXT,
    UNIDADMEDIDA TEXT,
    CODIGOPRODUCTO INTEGER,
    CANTIDAD REAL,
    PRECIOUNITARIO REAL,
    FECHACARGAMOBILE TEXT,
    FECHACARGACABECERAMOBILE TEXT,
    SUBTOTAL REAL,
    CANTIDADFACTURABLE REAL,
    BONIFICACIONOFERTA REAL,
    FACTORFACTURACION REAL,
    TIPOCOMPROBANTE TEXT,
    ORIGENCOMPROBANTE TEXT,
    BONIFICACIONLINEA REAL,
    CODIGO TEXT
);
