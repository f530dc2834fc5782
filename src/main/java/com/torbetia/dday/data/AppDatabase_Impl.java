/*
 * Defines the `dday` table for a Room database and supplies the hooks Room's open helper calls to
 * create, drop, validate and open it. At startup Room calls createOpenHelper and
 * createInvalidationTracker; the open helper then runs createAllTables on a fresh file, or checks
 * the stored identity hash and runs onValidateSchema against the live table. onOpen stores the
 * opened connection in the shared mDatabase field and starts invalidation tracking, which
 * clearAllTables and the DAO rely on afterwards. The DAO is built lazily once per database
 * instance.
 */
package com.torbetia.dday.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published inside the synchronized block in ddayDao is fully visible to
   * threads that read it without taking the lock.
   */
  private volatile DDayDao _dDayDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 4 is given to the delegate. The first string passed after the delegate is the
    // same identity hash written into room_master_table below, so the two must change together
    // whenever the table definition changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, so the DAO must never bind null for any of these fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dday` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `date` TEXT NOT NULL, `emoji` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `notificationEnabled` INTEGER NOT NULL, `notificationDays` TEXT NOT NULL, `notificationHour` INTEGER NOT NULL, `notificationMinute` INTEGER NOT NULL, `isLunar` INTEGER NOT NULL, `lunarDate` TEXT NOT NULL, `lunarIntercalation` INTEGER NOT NULL, `repeatMode` TEXT NOT NULL, `color` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity; INSERT OR REPLACE keeps exactly one such row even
        // if creation runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67a32d97ac2b8d2f7351f5554981fcbd')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only `dday` is dropped here; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `dday`");
        // Callbacks are told after the drop, so any data they expected in `dday` is already gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is initialised, because tracking works on this
        // connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before any migration step; this schema has no FTS tables, so it has nothing of its
        // own to restore in onPostMigrate.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The expected columns must match what createAllTables builds: same names, types and NOT
        // NULL flags.
        final HashMap<String, TableInfo.Column> _columnsDday = new HashMap<String, TableInfo.Column>(14);
        // Primary-key position 1 marks `id` as the single key column; every other column has 0.
        _columnsDday.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("emoji", new TableInfo.Column("emoji", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("notificationEnabled", new TableInfo.Column("notificationEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("notificationDays", new TableInfo.Column("notificationDays", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("notificationHour", new TableInfo.Column("notificationHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("notificationMinute", new TableInfo.Column("notificationMinute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("isLunar", new TableInfo.Column("isLunar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("lunarDate", new TableInfo.Column("lunarDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("lunarIntercalation", new TableInfo.Column("lunarIntercalation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("repeatMode", new TableInfo.Column("repeatMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDday.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDday = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDday = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDday = new TableInfo("dday", _columnsDday, _foreignKeysDday, _indicesDday);
        final TableInfo _existingDday = TableInfo.read(db, "dday");
        // Any difference in a column, foreign key or index fails validation, and the message shows
        // the expected and found tables side by side so the mismatch can be read off directly.
        if (!_infoDday.equals(_existingDday)) {
          return new RoomOpenHelper.ValidationResult(false, "dday(com.torbetia.dday.data.DDayEntity).\n"
                  + " Expected:\n" + _infoDday + "\n"
                  + " Found:\n" + _existingDday);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "67a32d97ac2b8d2f7351f5554981fcbd", "736c28e728e47566b18e0c1fc0f35e82");
    // The helper opens a file named by config.name, so every database instance built with the same
    // name shares one file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `dday` is watched; there are no shadow tables or views to map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dday");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, checkpoint and vacuum all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deleting the rows keeps the table itself, so the schema and the identity hash stay valid.
      _db.execSQL("DELETE FROM `dday`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if the delete fails; a FULL checkpoint copies the write-ahead log
      // back into the main file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks at build time that each converter the DAO lists has been registered.
    _typeConvertersMap.put(DDayDao.class, DDayDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migrations are declared, so any version change needs manual migrations or a
    // destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DDayDao ddayDao() {
    // Fast path without locking once the DAO exists.
    if (_dDayDao != null) {
      return _dDayDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two racing first callers cannot build two DAOs.
        if(_dDayDao == null) {
          _dDayDao = new DDayDao_Impl(this);
        }
        return _dDayDao;
      }
    }
  }
}
