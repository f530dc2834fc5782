package com.torbetia.dday.data;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DDayDao_Impl implements DDayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DDayEntity> __insertionAdapterOfDDayEntity;

  private final EntityDeletionOrUpdateAdapter<DDayEntity> __deletionAdapterOfDDayEntity;

  private final EntityDeletionOrUpdateAdapter<DDayEntity> __updateAdapterOfDDayEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DDayDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDDayEntity = new EntityInsertionAdapter<DDayEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `dday` (`id`,`title`,`date`,`emoji`,`createdAt`,`notificationEnabled`,`notificationDays`,`notificationHour`,`notificationMinute`,`isLunar`,`lunarDate`,`lunarIntercalation`,`repeatMode`,`color`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DDayEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getDate());
        statement.bindString(4, entity.getEmoji());
        statement.bindLong(5, entity.getCreatedAt());
        final int _tmpNotificationEnabled = entity.getNotificationEnabled() ? 1 : 0;
        statement.bindLong(6, _tmpNotificationEnabled);
        statement.bindString(7, entity.getNotificationDays());
        statement.bindLong(8, entity.getNotificationHour());
        statement.bindLong(9, entity.getNotificationMinute());
        final int _tmpIsLunar = entity.isLunar() ? 1 : 0;
        statement.bindLong(10, _tmpIsLunar);
        statement.bindString(11, entity.getLunarDate());
        final int _tmpLunarIntercalation = entity.getLunarIntercalation() ? 1 : 0;
        statement.bindLong(12, _tmpLunarIntercalation);
        statement.bindString(13, entity.getRepeatMode());
        statement.bindString(14, entity.getColor());
      }
    };
    this.__deletionAdapterOfDDayEntity = new EntityDeletionOrUpdateAdapter<DDayEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `dday` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DDayEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfDDayEntity = new EntityDeletionOrUpdateAdapter<DDayEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `dday` SET `id` = ?,`title` = ?,`date` = ?,`emoji` = ?,`createdAt` = ?,`notificationEnabled` = ?,`notificationDays` = ?,`notificationHour` = ?,`notificationMinute` = ?,`isLunar` = ?,`lunarDate` = ?,`lunarIntercalation` = ?,`repeatMode` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DDayEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getDate());
        statement.bindString(4, entity.getEmoji());
        statement.bindLong(5, entity.getCreatedAt());
        final int _tmpNotificationEnabled = entity.getNotificationEnabled() ? 1 : 0;
        statement.bindLong(6, _tmpNotificationEnabled);
        statement.bindString(7, entity.getNotificationDays());
        statement.bindLong(8, entity.getNotificationHour());
        statement.bindLong(9, entity.getNotificationMinute());
        final int _tmpIsLunar = entity.isLunar() ? 1 : 0;
        statement.bindLong(10, _tmpIsLunar);
        statement.bindString(11, entity.getLunarDate());
        final int _tmpLunarIntercalation = entity.getLunarIntercalation() ? 1 : 0;
        statement.bindLong(12, _tmpLunarIntercalation);
        statement.bindString(13, entity.getRepeatMode());
        statement.bindString(14, entity.getColor());
        statement.bindLong(15, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dday";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final DDayEntity dday, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDDayEntity.insertAndReturnId(dday);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DDayEntity dday, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDDayEntity.handle(dday);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DDayEntity dday, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfDDayEntity.handle(dday);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<DDayEntity>> getAll() {
    final String _sql = "SELECT * FROM dday ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"dday"}, new Callable<List<DDayEntity>>() {
      @Override
      @NonNull
      public List<DDayEntity> call() throws Exception {
        return __readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getById(final long id, final Continuation<? super DDayEntity> $completion) {
    final String _sql = "SELECT * FROM dday WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DDayEntity>() {
      @Override
      @Nullable
      public DDayEntity call() throws Exception {
        try {
          final List<DDayEntity> _rows = __readAll(DBUtil.query(__db, _statement, false, null));
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllOnce(final Continuation<? super List<DDayEntity>> $completion) {
    final String _sql = "SELECT * FROM dday";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DDayEntity>>() {
      @Override
      @NonNull
      public List<DDayEntity> call() throws Exception {
        try {
          return __readAll(DBUtil.query(__db, _statement, false, null));
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  /** Maps every row of a `dday` cursor to an entity and closes the cursor. */
  @NonNull
  private static List<DDayEntity> __readAll(@NonNull final Cursor _cursor) {
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationEnabled");
      final int _cursorIndexOfNotificationDays = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDays");
      final int _cursorIndexOfNotificationHour = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationHour");
      final int _cursorIndexOfNotificationMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMinute");
      final int _cursorIndexOfIsLunar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLunar");
      final int _cursorIndexOfLunarDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lunarDate");
      final int _cursorIndexOfLunarIntercalation = CursorUtil.getColumnIndexOrThrow(_cursor, "lunarIntercalation");
      final int _cursorIndexOfRepeatMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatMode");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final List<DDayEntity> _result = new ArrayList<DDayEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
        final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final boolean _tmpNotificationEnabled;
        final int _tmpIntNotificationEnabled = _cursor.getInt(_cursorIndexOfNotificationEnabled);
        _tmpNotificationEnabled = _tmpIntNotificationEnabled != 0;
        final String _tmpNotificationDays = _cursor.getString(_cursorIndexOfNotificationDays);
        final int _tmpNotificationHour = _cursor.getInt(_cursorIndexOfNotificationHour);
        final int _tmpNotificationMinute = _cursor.getInt(_cursorIndexOfNotificationMinute);
        final boolean _tmpIsLunar;
        final int _tmpIntIsLunar = _cursor.getInt(_cursorIndexOfIsLunar);
        _tmpIsLunar = _tmpIntIsLunar != 0;
        final String _tmpLunarDate = _cursor.getString(_cursorIndexOfLunarDate);
        final boolean _tmpLunarIntercalation;
        final int _tmpIntLunarIntercalation = _cursor.getInt(_cursorIndexOfLunarIntercalation);
        _tmpLunarIntercalation = _tmpIntLunarIntercalation != 0;
        final String _tmpRepeatMode = _cursor.getString(_cursorIndexOfRepeatMode);
        final String _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _result.add(new DDayEntity(_tmpId, _tmpTitle, _tmpDate, _tmpEmoji, _tmpCreatedAt, _tmpNotificationEnabled, _tmpNotificationDays, _tmpNotificationHour, _tmpNotificationMinute, _tmpIsLunar, _tmpLunarDate, _tmpLunarIntercalation, _tmpRepeatMode, _tmpColor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
