/*
 * Robolectric tests of the application's first start. They check that the database helper yields a
 * database with the expected tables and seeded settings, and that where the database lives depends
 * on the external storage state at start-up. The application loads lazily, so a storage state set
 * in @Before or early in a test takes effect before getApplication() first builds it.
 */
package com.example.diyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.example.diyi.data.SettingsStore;
import com.example.diyi.database.SmartBoxDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseApplicationTest {

    @Before
    public void mountStorage() {
        // The kiosk keeps its database on external storage, mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void firstStartCreatesTheDatabaseWithSeededSettings() {
        // The static instance must be the very object Robolectric created, so code that reaches
        // the application statically sees this one.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertTrue(BaseApplication.getInstance() == app);

        // The first readable database creates the schema and seeds the settings that the asserts
        // below read.
        SQLiteDatabase db = SmartBoxDbHelper.getInstance(app).getReadableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table. Try-with-resources closes the cursor before the asserts
        // run.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : new String[]{"a_account", "b_boxinfo", "c_boxorder", "c_boxorderfinish", "d_sys_set",
                "e_operatelog", "b_desk_config", "p_photo", "c_order_shadow"}) {
            // The table name is the assert message, so a failure names the table that is missing.
            assertTrue(table, tables.contains(table));
        }
        assertEquals("122016", SettingsStore.getSetting(app, "AdminPassword"));
        assertEquals("3", SettingsStore.getSetting(app, "OverBackTime"));
        // The device serial setting is seeded with an empty value and is looked up by its
        // resource-string key.
        assertEquals("", SettingsStore.getSetting(app, app.getString(com.brirafen.jd.R.string.device_sn)));
    }

    @Test
    public void withoutMountedStorageTheDatabaseOpensInTheAppsOwnFolder() {
        // Storage not mounted when the app starts: its database opens in the app's own folder, seeded settings and all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The application is built only here, after the unmounted state above, because it loads
        // lazily.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SmartBoxDbHelper.getInstance(app).getReadableDatabase();
        // With storage unmounted, the database path equals getDatabasePath for jdsmartbox.db,
        // which is the app's private database folder.
        assertEquals(app.getDatabasePath("jdsmartbox.db").getPath(), db.getPath());
        assertEquals("122016", SettingsStore.getSetting(app, "AdminPassword"));
    }
}
