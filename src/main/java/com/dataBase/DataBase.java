/*
 * Keeps a SQLite file that ships in the app's assets. The file is copied into a "database" folder
 * under the app's files directory, opened read-only, and checked against the expected version in
 * _fileVer. If the version row in TableMain differs, the copy is deleted, copied again from assets
 * and reopened. The two getSing helpers read one value from the open db.
 */
package com.dataBase;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.utils.LoggerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBase {

	protected Context _context;

	//数据库当前版本
	protected String _fileVer = "";

	//数据库名称
	protected String _fileName = "";
	
	protected 	String foldUrl;

	//数据库
	protected 	SQLiteDatabase db;

	/**
	 * The order matters: the path must exist before the copy, the copy before the open, and the
	 * open before the version query, which needs db.
	 */
	public DataBase() {
		super();
		initParams();
		releaseDBFile();
		initDB();
		checkDBVersion();
	}


	protected void initParams()
	{
		foldUrl = _context.getFilesDir().getPath() + "/database/";
	}

	/**
	 * Returns column 0 of the first matching row; both "no row" and any exception give 0, the same
	 * as a stored 0.
	 */
	protected int getSingIntValue(String tableName, String pFiled[], String where)
	{
		Cursor cursor = null;
		try {
			cursor = db.query(false, tableName, pFiled, where, null, null, null, null, null);	
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}	
		return 0;
	}

	/**
	 * Returns null when no row matches or the query fails.
	 */
	protected String getSingStringValue(String tableName, String pFiled[], String where)
	{
		Cursor cursor = null;
		try {
			cursor = db.query(false, tableName, pFiled, where, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private void checkDBVersion()
	{
		String sql_Version = getSingStringValue("TableMain", new String[]{"value"}, "keyID = 'version'");		
		LoggerUtils.Info("数据库版本:" + sql_Version + "    " + _fileVer );
		// A null version leaves the file in place; only a mismatch replaces it, e.g. a stored "3"
		// against a _fileVer of "4".
		if (sql_Version != null && (!sql_Version.equals(_fileVer))) {		
			//释放旧的数据库
			try {
				db.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}		
			db.close();
			String fileUrl = foldUrl + _fileName;
			File file = new File(fileUrl);
			if(file.exists())
			{
				// Deleting the file is what makes releaseDBFile copy again, because it skips the
				// copy when the file exists.
				file.delete();			
			}
			
			releaseDBFile();
			// 打开新的数据库
			initDB();
		}
	}

	protected void releaseDBFile()
	{
		String fileUrl = foldUrl + _fileName;
		File file = new File(fileUrl);	
		// An existing file is kept even if it is outdated; checkDBVersion handles replacing it.
		if(file.exists())
		{
			return ;	
		}
		file = new File(foldUrl);
		file.mkdir();
		InputStream myInput = null;
		OutputStream myOutput = null;
		byte[] buffer = new byte[2048];
		int length;
		AssetManager am = _context.getAssets();
		try {
			myInput =  am.open(_fileName);	
		} catch (IOException e1) {
			e1.printStackTrace();
			// If the asset is missing, nothing is written and initDB later fails to open the file.
			return ;		
		}
		try
		{					
			myOutput = new FileOutputStream(fileUrl);					
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0)
				myOutput.write(buffer, 0, length);
			myOutput.flush();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// 复制中途失败（如存储已满）时删掉不完整的文件，下次重新复制
			new File(fileUrl).delete();
		}	
		finally
		{
			if (myOutput != null)
			{
				try
				{
					myOutput.close();
				} catch (IOException e2)
				{
				}
			}
			try
			{
				myInput.close();
			} catch (IOException e2)
			{
			}
		}
	}

	protected void initDB()
	{
		String fileUrl = foldUrl + _fileName;			
		try{
			// If the open fails, db stays null on the first open. The version query then throws
			// inside getSingStringValue and yields null, so no replacement is attempted.
			db = SQLiteDatabase.openDatabase(fileUrl, null, SQLiteDatabase.OPEN_READONLY);			
		}catch(SQLException ex){
			ex.printStackTrace();
			LoggerUtils.Info("城市数据库无法打开");
		}		
	}
}
