/*
 * Stores and looks up users in the Usuarios table and keeps their passwords as salted PBKDF2
 * hashes. hashPassword produces the stored form, which the sync writes through insertUsuario or
 * updateUsuario. getUsuario checks a login by matching the code case-insensitively among active
 * rows and verifying the password with checkPassword. Writes copy ten fields and map the entity's
 * Activo to the Estado column.
 */
package com.zendavan.tiamarucamobile.mobile.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.zendavan.tiamarucamobile.base.BaseData;
import com.zendavan.tiamarucamobile.mobile.entity.Usuario;
import com.zendavan.tiamarucamobile.utils.Logger;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UsuarioData extends BaseData{

	public UsuarioData(SQLiteDatabase pDB) {
		super(pDB, "Usuarios");
	}
	
    /**
     * No filter is applied, so inactive users are included as well. A null cursor gives an empty
     * list.
     */
    public ArrayList<Usuario> getAll() throws Exception{
    	try {
			ArrayList<Usuario> result = new ArrayList<Usuario>();
			Cursor c = super.get("");
			if (c != null){
				do {
					Usuario obj;
					try {
						obj = new Usuario();
						obj.fillFromCursor(c);
					}catch(Exception e) {
						c.close();
						throw e;
					}
					result.add(obj);
				} while (c.moveToNext());

				c.close();
			}
			return result;
		}catch(Exception ex) {
			throw new Exception("Error al ejecutar el getAll", ex);
		}		
    }

	/**
	 * Several active rows can share a code that differs only in case, so each match is tried in
	 * turn until one password verifies. The first such row is returned, or null if none verifies.
	 * A null codigo throws before the query runs.
	 */
	public Usuario getUsuario(String codigo, String pwd) throws Exception {
		Usuario user = null;
		Logger.tEntry(this.getClass());
		/* Escapamos las comillas simples de los literales SQL; la contraseña se compara con su hash, distinguiendo mayúsculas */
		Cursor c = super.get("LOWER(CODIGO) = '"+ codigo.toLowerCase().replace("'", "''") +"' AND Estado = 1");
		if (c != null){
			try {
				do {
					if (checkPassword(pwd, c.getString(c.getColumnIndex("Password")))) {
						user = new Usuario();
						user.fillFromCursor(c);
						break;
					}
				} while (c.moveToNext());
			}catch(Exception e) {
				c.close();
				throw e;
			}
			c.close();
		}
		Logger.tExit(this.getClass());
		
		return user;	
	}


	private static String hashPassword(String pwd, byte[] salt) throws Exception {
		// Uses PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output. The result is the
		// Base64 salt, a colon, then the Base64 hash, both without line breaks so the stored value
		// stays on one line.
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	/* La contraseña se guarda como sal:hash (PBKDF2), nunca en texto plano */
	public static String hashPassword(String pwd) throws Exception {
		// A null password stays null, and checkPassword rejects a null stored value, so such a
		// user can never log in.
		if (pwd == null) return null;
		// A fresh 16-byte random salt on each call means that hashing the same password twice
		// gives different strings.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hashPassword(pwd, salt);
	}

	private static boolean checkPassword(String pwd, String stored) throws Exception {
		// A stored value without a colon never matches.
		if (stored == null || stored.indexOf(':') < 0) return false;
		// The salt is read from the text before the first colon, and the whole salt:hash string is
		// recomputed and compared. MessageDigest.isEqual compares the full arrays rather than
		// stopping at the first differing byte.
		byte[] salt = Base64.decode(stored.substring(0, stored.indexOf(':')), Base64.NO_WRAP);
		return MessageDigest.isEqual(hashPassword(pwd, salt).getBytes("UTF-8"), stored.getBytes("UTF-8"));
	}

	public void insertUsuario(Usuario inobject) throws Exception{
		try {		
			/* Creamos el registro a insertar como objeto ContentValues*/
			ContentValues nuevoRegistro = new ContentValues();
        	nuevoRegistro.put("Id", inobject.Id);
        	nuevoRegistro.put("Codigo", inobject.getCodigo());
        	nuevoRegistro.put("Nombre", inobject.getNombre());
        	nuevoRegistro.put("Password", inobject.getPassword());
        	nuevoRegistro.put("Email", inobject.getEmail());
        	nuevoRegistro.put("Sucursal", inobject.getSucursal());
        	nuevoRegistro.put("Estado", inobject.Activo);
        	nuevoRegistro.put("IdUsuarioTipo", inobject.getIdUsuarioTipo());
        	nuevoRegistro.put("LimiteDescuentoOferta", inobject.getLimiteDescuentoOferta());
        	nuevoRegistro.put("UltimoNumeroPedido", inobject.UltimoNumeroPedido);
			// insertOrThrow makes a failed insert raise instead of returning -1.
			mDB.insertOrThrow(this.mTabla, null, nuevoRegistro);
		}catch(Exception ex) {
			throw new Exception("Error al ejecutar el insert.", ex);
		}
	}

	public void updateUsuario(Usuario inobject, String inWhereField, String whereArg) throws Exception{
		try {	
			/* Creamos el registro a actualizar*/
			ContentValues nuevoRegistro = new ContentValues();
        	nuevoRegistro.put("Id", inobject.Id);
        	nuevoRegistro.put("Codigo", inobject.getCodigo());
        	nuevoRegistro.put("Nombre", inobject.getNombre());
        	nuevoRegistro.put("Password", inobject.getPassword());
        	nuevoRegistro.put("Email", inobject.getEmail());
        	nuevoRegistro.put("Sucursal", inobject.getSucursal());
        	nuevoRegistro.put("Estado", inobject.Activo);
        	nuevoRegistro.put("IdUsuarioTipo", inobject.getIdUsuarioTipo());
        	nuevoRegistro.put("LimiteDescuentoOferta", inobject.getLimiteDescuentoOferta());
        	nuevoRegistro.put("UltimoNumeroPedido", inobject.UltimoNumeroPedido);
			
			/* Actualizamos el registro en la base de datos*/
			String where = inWhereField+"=?";
			// The value is bound, but inWhereField is concatenated, so callers must pass a column
			// name. Id is written too, so the incoming object's Id replaces the stored one.
			String[] whereArgs = {whereArg};
			mDB.update(this.mTabla, nuevoRegistro, where, whereArgs);
		}catch(Exception ex) {
			throw new Exception("Error al ejecutar el update.", ex);
		}
	}

	public void deleteUsuario(String inWhereField, String whereArg) throws Exception{
		try {			
			// Every row whose field equals whereArg is removed.
			String where = inWhereField+"=?";
			String[] whereArgs = {whereArg};

			mDB.delete(this.mTabla, where, whereArgs);
		}catch(Exception ex) {
			throw new Exception("Error al ejecutar el delete.", ex);
		}
	}
}
