/*
 * Exercises SearchDataBase under Robolectric: saving terms into two tables, counting, listing,
 * querying and deleting them, and opening the database at a newer schema version.
 */
package com.valbevik.app.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valbevik.zaoedian.more.R;

@RunWith(RobolectricTestRunner.class)
public class SearchDataBaseTest {

	@Test
	public void savedTermsAreCountedListedAndCleared() {
		assertEquals("早e点", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		SearchDataBase db = new SearchDataBase(RuntimeEnvironment.getApplication());
		// "soy milk" is saved twice, so its count is 2 and it lists first. A cursor for "milk"
		// returns two rows, and deleting "milk" removes one. A null term then clears the table,
		// while the shops table keeps "bread".
		db.save("milk", SearchDataBase.DB_Table);
		db.save("soy milk", SearchDataBase.DB_Table);
		db.save("soy milk", SearchDataBase.DB_Table);
		db.save("bread", SearchDataBase.DB_Shops_Table);
		assertEquals(2, db.getNum("soy milk", SearchDataBase.DB_Table));
		assertEquals(Arrays.asList("soy milk", "milk"), db.queryList(SearchDataBase.DB_Table));
		Cursor c = db.queryCursor("milk", SearchDataBase.DB_Table);
		assertEquals(2, c.getCount());
		assertEquals(1, db.delete("milk", SearchDataBase.DB_Table));
		db.delete(null, SearchDataBase.DB_Table);
		assertEquals(0, db.queryList(SearchDataBase.DB_Table).size());
		assertEquals(Arrays.asList("bread"), db.queryList(SearchDataBase.DB_Shops_Table));
		// A newer schema version starts both tables again.
		db.close();
		// After the database is closed, reopening Driver.db at version 2 through the helper leaves
		// the shops table empty.
		SQLiteDatabase upgraded = new SearchDataBase.DriverSqlite(RuntimeEnvironment.getApplication(), "Driver.db", null, 2)
				.getWritableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, SearchDataBase.DB_Shops_Table));
	}
}
