package com.peltenor.tisimes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Ships a prebuilt SQLite file in the assets and copies it into the app's "databases" directory on
 * first use. onCreate and onUpgrade are empty because the schema comes with the file.
 */
public class MunicipalityDatabase extends SQLiteOpenHelper  {
	private static String databaseFileName = "municipios.db";
	private static String databaseDirName ="databases";
	private final Context context;
	private File databaseDir;
	private SQLiteDatabase database;
	private ArrayList<Province> provinces;
	private ArrayList<Municipality> municipalities;
	
	public MunicipalityDatabase(Context _context) {
		super(_context, databaseFileName, null, 1);
		this.context = _context;
		// Exceptions from preparation are printed and dropped. The Error thrown when the copy
		// fails is not an Exception, so it leaves the constructor.
		try {
			this.prepareDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts empty. Each loadProvinces call replaces the list.
		this.provinces = new ArrayList<Province>();		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void queryMunicipalities(int provinceId) {
		// Each call replaces the list. provinceId is an int, so only digits are joined into the
		// SQL. openDatabase must have run first.
		this.municipalities = new ArrayList<Municipality>();
        Cursor cursor = this.database.rawQuery("SELECT MUN.MUNICIPIO_ID, " +
				   "MUN.MUNICIPIO_DESC, " +
				   "MUN.LATITUD, " +
				   "MUN.LONGITUD, " +			   
				   "PRV.PROVINCIA_DESC " +
				   "  FROM MUNICIPIOS MUN, " +
				   "       PROVINCIAS PRV " +
				   " WHERE MUN.PROVINCIA_ID = "+provinceId+ 
				   "   AND PRV.PROVINCIA_ID = MUN.PROVINCIA_ID" +   
				   " ORDER BY MUN.MUNICIPIO_DESC COLLATE UNICODE", null);
        
        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
        	int munId = cursor.getInt(0);
        	String munName = cursor.getString(1);
        	double munLatitude = cursor.getDouble(2);
        	double munLongitude = cursor.getDouble(3);
        	String munProvince = cursor.getString(4);
            this.municipalities.add(new Municipality(munId, munName, munProvince, munLatitude, munLongitude));
        }
 
        // closing connection
        cursor.close();
    }

	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			String databasePath = this.databaseDir.getAbsolutePath()+"/"+databaseFileName;
			// Any SQLiteException while opening counts as the file being absent.
			checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch(SQLiteException e) {
			// database does't exist yet.
		}
		
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}	

	private void copyDatabase() throws IOException{
		//Open your local db as the input stream
		InputStream myInput = this.context.getAssets().open(databaseFileName);
 
		// Path to the just created empty db
		String outFileName = this.databaseDir.getAbsolutePath()+"/"+databaseFileName;
 
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read signals the end of the stream.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
 	}

	public Municipality findNearestMunicipality(Location location) {
		// Opens the file itself and closes it at the end. A caller that needs this.database
		// afterwards must call openDatabase again.
		this.openDatabase();
        Cursor cursor = this.database.rawQuery("SELECT MUN.MUNICIPIO_ID, " +
						   				   "MUN.MUNICIPIO_DESC, " +
						   				   "MUN.LATITUD, " +
						   				   "MUN.LONGITUD, " +			   
						   				   "PRV.PROVINCIA_DESC " +
						   				   "  FROM MUNICIPIOS MUN, " +
						   				   "       PROVINCIAS PRV " +
						   				   " WHERE PRV.PROVINCIA_ID = MUN.PROVINCIA_ID", null);		
        // Distance is straight-line in degrees, with a longitude degree weighted like a latitude
        // degree. Differences of 0.3 and 0.4 give 0.5. Ties keep the earlier row. With no rows the
        // result is null.
        double minDistance = 99999999;
        double munDistance;
        Municipality municipality = null;
        
        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
        	int munId = cursor.getInt(0);
        	String munName = cursor.getString(1);
        	double munLatitude = cursor.getDouble(2);
        	double munLongitude = cursor.getDouble(3);
        	String munProvince = cursor.getString(4);

        	// Calculate the distance
        	munDistance = Math.sqrt(
        			Math.pow(
        					location.getLatitude()-munLatitude, 2
        			) +
        			Math.pow( 
        					location.getLongitude()-munLongitude, 2
        			)
			);
        	
        	// If this municipality is nearest than previous, we store it
        	if (munDistance<minDistance) {
        		// Save it as new minimum
        		minDistance=munDistance;
        	
	            // Create a temporary municipality
	            municipality=new Municipality(munId, munName, munProvince, munLatitude, munLongitude);
        	}
        }
        
        // closing connection
        cursor.close();
        this.close();
        
        // returning nearest municipality
        return municipality;
	}

	public ArrayList<Municipality> getMunicipalitiesByProvince(int provinceId) {
		queryMunicipalities(provinceId);
		return this.municipalities;
	}

	public void prepareDatabase() {
		// getDir creates the directory if it is missing.
		databaseDir=this.context.getDir(databaseDirName, Context.MODE_PRIVATE);
		
        // Look for existing database
        boolean dbExists = this.databaseExists();
        if (!dbExists) {
        	// By calling this method, a empty database will be created into the default system path
        	// of the application.  We then overwrite it with the inner database.
            this.getReadableDatabase();
            try {
        		// We copy the inner database into the internal directory
        		this.copyDatabase();
            } catch (IOException e) {
               // An IOException becomes an Error, so the constructor's catch does not stop it.
               throw new Error("Error copying database");
            }
        }
	}

	public Cursor queryMunicipalityNames(int provinceId) {
		// Returns an open cursor, which the caller must close. openDatabase must have run first.
		return this.database.rawQuery("SELECT MUN.MUNICIPIO_DESC " +
				   " FROM MUNICIPIOS MUN " +
				   " WHERE MUN.PROVINCIA_ID = "+provinceId+" ORDER BY MUN.MUNICIPIO_DESC COLLATE UNICODE", null);
	}

	public void openDatabase() {
		// The query methods read this.database, so this must run before them. Sorting uses COLLATE
		// UNICODE, which does not need the localized collators.
		this.database = SQLiteDatabase.openDatabase(this.databaseDir.getAbsolutePath()+"/"+databaseFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);		
	}

	public void loadProvinces() {
		this.provinces = new ArrayList<Province>();
		Cursor cursor = this.database.rawQuery("SELECT PRV.PROVINCIA_ID,PRV.PROVINCIA_DESC " +
											   "  FROM PROVINCIAS PRV " +
				   							   " ORDER BY PRV.PROVINCIA_DESC COLLATE UNICODE", null);
        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
        	int provinceId = cursor.getInt(0);
        	String provinceName = cursor.getString(1);
            this.provinces.add(new Province(provinceId, provinceName));
        }
        
        // closing connection
        cursor.close();
	}

	@Override
	public synchronized void close() {
		// Closes the handle opened directly, then whatever the helper itself opened.
		if(this.database != null){
			this.database.close();
		}
		 super.close();
	}

	public Cursor queryProvinceNames() {
		return this.database.rawQuery("SELECT PRV.PROVINCIA_DESC " +
				   					  "  FROM PROVINCIAS PRV " +
				   					  " ORDER BY PRV.PROVINCIA_DESC COLLATE UNICODE", null);
	}

	public ArrayList<Province> getProvinces() {
		return this.provinces;
	}

	public ArrayList<Municipality> getMunicipalities() {
		return this.municipalities;
	}
}
