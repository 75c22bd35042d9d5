/*
 * Stores TVChannel entities as rows of a nineteen-column SQLite table managed by Room, and reads
 * them back. The constructor builds two reusable write statements on the one RoomDatabase that
 * every method shares: an INSERT OR ABORT adapter and a DELETE of every row. The write methods
 * that take a Continuation run their work on Room's coroutine path inside a transaction. Reads
 * come in two forms. One is a blocking list query; the other is a LiveData that reruns the same
 * query when the tvchannel table is invalidated. Booleans are stored as 0/1, the resolution enum
 * as its constant name, and the rights, catalogs and thumbnail fields as strings through
 * Converters.
 */
package com.brarono.tv.androidlib.data.epg;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import be.brarono.models.ResolutionType;

import com.brarono.tv.androidlib.data.database.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class TVChannelDao_Impl implements TVChannelDao {
  /**
   * Shared by every method, for transactions, cursors, the coroutine executor and the invalidation
   * tracking behind getAllLiveData.
   */
  private final RoomDatabase __db;

  /**
   * Created once and reused for every insert. insert(list) binds each TVChannel in turn into the
   * same compiled INSERT, so column order and bind indices must stay in step.
   */
  private final EntityInsertionAdapter<TVChannel> __insertionAdapterOfTVChannel;

  /**
   * A compiled DELETE statement reused across calls. Each acquire must be paired with a release,
   * which deleteAll does in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Used by both bind and the two read loops to turn the rights, catalogs and thumbnail fields
   * into single text columns and back.
   */
  private final Converters __converters = new Converters();

  public TVChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTVChannel = new EntityInsertionAdapter<TVChannel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indices 1 to 19 used in bind. Adding a column
        // means changing this list, the placeholder count and every later bind index together. OR
        // ABORT makes a constraint conflict, such as a duplicate key, throw instead of replacing
        // the row.
        return "INSERT OR ABORT INTO `TVChannel` (`id`,`dvbId`,`name`,`defaultLogo`,`squareLogo`,`posterLogo`,`audioOnly`,`minimumAge`,`adult`,`rights`,`enabled`,`replayHours`,`maximumReplayHours`,`npvrRecordHours`,`resolution`,`catalogs`,`thumbnail`,`dvbChannelId`,`dvbInputId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TVChannel value) {
        // bindString does not take null, so each nullable string field is checked first and stored
        // as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDvbId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDvbId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDefaultLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDefaultLogo());
        }
        if (value.getSquareLogo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSquareLogo());
        }
        if (value.getPosterLogo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPosterLogo());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is written as 1 and false as 0. The read loops treat
        // any nonzero value as true.
        _tmp = value.getAudioOnly() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getMinimumAge() == null) {
          stmt.bindNull(8);
        } else {
          // minimumAge is a boxed Integer, so a missing age stays NULL in the column rather than
          // becoming 0. For example, 16 is stored as 16.
          stmt.bindLong(8, value.getMinimumAge());
        }
        final int _tmp_1;
        _tmp_1 = value.getAdult() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final String _tmp_2;
        // The converter flattens the rights list to one string. If it returns null, the column
        // gets NULL at index 10.
        _tmp_2 = __converters.fromChannelRightDeviceTypeList(value.getRights());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        // These three hour counts are primitive ints, so there is no null branch. They are widened
        // to long for bindLong; for example, 168 is stored as 168.
        stmt.bindLong(12, value.getReplayHours());
        stmt.bindLong(13, value.getMaximumReplayHours());
        stmt.bindLong(14, value.getNpvrRecordHours());
        if (value.getResolution() == null) {
          stmt.bindNull(15);
        } else {
          // The enum is stored by constant name; for example, HD becomes the text "HD". Any
          // constant outside the three handled ones makes the helper throw, which aborts the
          // insert.
          final String _tmp_4 = __ResolutionType_enumToString(value.getResolution());
          stmt.bindString(15, _tmp_4);
        }
        final String _tmp_5;
        // Catalogs and thumbnail go through the same converter pattern as rights, with a null
        // result stored as NULL.
        _tmp_5 = __converters.fromChannel3CatalogList(value.getCatalogs());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __converters.fromChannelThumbnail(value.getThumbnail());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getDvbChannelId() == null) {
          stmt.bindNull(18);
        } else {
          // dvbChannelId is a boxed Long, bound as an integer or NULL.
          stmt.bindLong(18, value.getDvbChannelId());
        }
        if (value.getDvbInputId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDvbInputId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every channel row is removed. Observers of getAllLiveData
        // are then notified through the table's invalidation.
        final String _query = "DELETE FROM tvchannel";
        return _query;
      }
    };
  }

  @Override
  public Object addAll(final List<? extends TVChannel> data,
      final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the Callable as a transaction-scoped call and to resume
    // $completion with its result once it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All rows go in under one transaction. If the second of three rows hits a conflict, the
        // exception skips setTransactionSuccessful and endTransaction rolls back the first row
        // too. An empty list commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTVChannel.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceAll(final List<TVChannel> data,
      final Continuation<? super Unit> $completion) {
    // withTransaction wraps the interface's default replaceAll body in one transaction. Database
    // work that body does on this database therefore commits or rolls back as a single unit.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> TVChannelDao.DefaultImpls.replaceAll(this, data, __cont), $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it returns to the pool even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows that this returns is discarded; zero rows is not an error.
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
  public LiveData<List<TVChannel>> getAllLiveData() {
    // The query has no bind arguments, hence the argument count of 0 on the next line.
    final String _sql = "SELECT * FROM tvchannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker reruns the Callable whenever a write through this database touches tvchannel,
    // and pushes the new list to active observers. The false flag means each run is not wrapped in
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tvchannel"}, false, new Callable<List<TVChannel>>() {
      @Override
      public List<TVChannel> call() throws Exception {
        // Each rerun opens a fresh cursor on the same pooled statement. The cursor is closed in
        // finally, but the statement is kept for later runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. A missing column throws
          // IllegalArgumentException here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDvbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDefaultLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLogo");
          final int _cursorIndexOfSquareLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "squareLogo");
          final int _cursorIndexOfPosterLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "posterLogo");
          final int _cursorIndexOfAudioOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOnly");
          final int _cursorIndexOfMinimumAge = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumAge");
          final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
          final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(_cursor, "rights");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "replayHours");
          final int _cursorIndexOfMaximumReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumReplayHours");
          final int _cursorIndexOfNpvrRecordHours = CursorUtil.getColumnIndexOrThrow(_cursor, "npvrRecordHours");
          final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfDvbChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbChannelId");
          final int _cursorIndexOfDvbInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbInputId");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<TVChannel> _result = new ArrayList<TVChannel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TVChannel _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // id is the only constructor argument; every other field is filled through setters.
            _item = new TVChannel(_tmpId);
            final String _tmpDvbId;
            if (_cursor.isNull(_cursorIndexOfDvbId)) {
              _tmpDvbId = null;
            } else {
              _tmpDvbId = _cursor.getString(_cursorIndexOfDvbId);
            }
            _item.setDvbId(_tmpDvbId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDefaultLogo;
            if (_cursor.isNull(_cursorIndexOfDefaultLogo)) {
              _tmpDefaultLogo = null;
            } else {
              _tmpDefaultLogo = _cursor.getString(_cursorIndexOfDefaultLogo);
            }
            _item.setDefaultLogo(_tmpDefaultLogo);
            final String _tmpSquareLogo;
            if (_cursor.isNull(_cursorIndexOfSquareLogo)) {
              _tmpSquareLogo = null;
            } else {
              _tmpSquareLogo = _cursor.getString(_cursorIndexOfSquareLogo);
            }
            _item.setSquareLogo(_tmpSquareLogo);
            final String _tmpPosterLogo;
            if (_cursor.isNull(_cursorIndexOfPosterLogo)) {
              _tmpPosterLogo = null;
            } else {
              _tmpPosterLogo = _cursor.getString(_cursorIndexOfPosterLogo);
            }
            _item.setPosterLogo(_tmpPosterLogo);
            final boolean _tmpAudioOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAudioOnly);
            // Any nonzero integer counts as true; for example, both 1 and 2 give true.
            _tmpAudioOnly = _tmp != 0;
            _item.setAudioOnly(_tmpAudioOnly);
            final Integer _tmpMinimumAge;
            if (_cursor.isNull(_cursorIndexOfMinimumAge)) {
              _tmpMinimumAge = null;
            } else {
              // The isNull check matters because getInt returns 0 for NULL, which would otherwise
              // turn a missing age into age 0.
              _tmpMinimumAge = _cursor.getInt(_cursorIndexOfMinimumAge);
            }
            _item.setMinimumAge(_tmpMinimumAge);
            final boolean _tmpAdult;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAdult);
            _tmpAdult = _tmp_1 != 0;
            _item.setAdult(_tmpAdult);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRights)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfRights);
            }
            _item.setRights(__converters.toChannelRightDeviceTypeList(_tmp_2));
            final boolean _tmpEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_3 != 0;
            _item.setEnabled(_tmpEnabled);
            final int _tmpReplayHours;
            // There is no null check for the hour counts, so a NULL in these columns reads as 0.
            _tmpReplayHours = _cursor.getInt(_cursorIndexOfReplayHours);
            _item.setReplayHours(_tmpReplayHours);
            final int _tmpMaximumReplayHours;
            _tmpMaximumReplayHours = _cursor.getInt(_cursorIndexOfMaximumReplayHours);
            _item.setMaximumReplayHours(_tmpMaximumReplayHours);
            final int _tmpNpvrRecordHours;
            _tmpNpvrRecordHours = _cursor.getInt(_cursorIndexOfNpvrRecordHours);
            _item.setNpvrRecordHours(_tmpNpvrRecordHours);
            final ResolutionType _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfResolution);
              // A stored string that matches no constant throws, which fails the whole run rather
              // than skipping the row.
              _tmpResolution = __ResolutionType_stringToEnum(_tmp_4);
            }
            _item.setResolution(_tmpResolution);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCatalogs)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCatalogs);
            }
            _item.setCatalogs(__converters.toChannel3CatalogList(_tmp_5));
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfThumbnail);
            }
            // A NULL column is passed on to the converter as null; what comes back is decided by
            // Converters.
            _item.setThumbnail(__converters.toChannelThumbnail(_tmp_6));
            final Long _tmpDvbChannelId;
            if (_cursor.isNull(_cursorIndexOfDvbChannelId)) {
              _tmpDvbChannelId = null;
            } else {
              _tmpDvbChannelId = _cursor.getLong(_cursorIndexOfDvbChannelId);
            }
            _item.setDvbChannelId(_tmpDvbChannelId);
            final String _tmpDvbInputId;
            if (_cursor.isNull(_cursorIndexOfDvbInputId)) {
              _tmpDvbInputId = null;
            } else {
              _tmpDvbInputId = _cursor.getString(_cursorIndexOfDvbInputId);
            }
            _item.setDvbInputId(_tmpDvbInputId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed. The statement outlives this run because the LiveData may
          // call the Callable again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this Callable is garbage collected, since any
        // rerun still needs it.
        _statement.release();
      }
    });
  }

  @Override
  public List<TVChannel> getAll() {
    final String _sql = "SELECT * FROM tvchannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if the caller is inside a coroutine transaction started with withTransaction, where a
    // blocking read on that thread is not allowed.
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread and blocks until every row is read, so the caller must not be on
    // a thread that has to stay responsive.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDvbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDefaultLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultLogo");
      final int _cursorIndexOfSquareLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "squareLogo");
      final int _cursorIndexOfPosterLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "posterLogo");
      final int _cursorIndexOfAudioOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "audioOnly");
      final int _cursorIndexOfMinimumAge = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumAge");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfRights = CursorUtil.getColumnIndexOrThrow(_cursor, "rights");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "replayHours");
      final int _cursorIndexOfMaximumReplayHours = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumReplayHours");
      final int _cursorIndexOfNpvrRecordHours = CursorUtil.getColumnIndexOrThrow(_cursor, "npvrRecordHours");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfCatalogs = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogs");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDvbChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbChannelId");
      final int _cursorIndexOfDvbInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "dvbInputId");
      // Builds the result with the same per-column mapping as getAllLiveData, so a schema change
      // must be applied to both loops.
      final List<TVChannel> _result = new ArrayList<TVChannel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TVChannel _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item = new TVChannel(_tmpId);
        final String _tmpDvbId;
        if (_cursor.isNull(_cursorIndexOfDvbId)) {
          _tmpDvbId = null;
        } else {
          _tmpDvbId = _cursor.getString(_cursorIndexOfDvbId);
        }
        _item.setDvbId(_tmpDvbId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDefaultLogo;
        if (_cursor.isNull(_cursorIndexOfDefaultLogo)) {
          _tmpDefaultLogo = null;
        } else {
          _tmpDefaultLogo = _cursor.getString(_cursorIndexOfDefaultLogo);
        }
        _item.setDefaultLogo(_tmpDefaultLogo);
        final String _tmpSquareLogo;
        if (_cursor.isNull(_cursorIndexOfSquareLogo)) {
          _tmpSquareLogo = null;
        } else {
          _tmpSquareLogo = _cursor.getString(_cursorIndexOfSquareLogo);
        }
        _item.setSquareLogo(_tmpSquareLogo);
        final String _tmpPosterLogo;
        if (_cursor.isNull(_cursorIndexOfPosterLogo)) {
          _tmpPosterLogo = null;
        } else {
          _tmpPosterLogo = _cursor.getString(_cursorIndexOfPosterLogo);
        }
        _item.setPosterLogo(_tmpPosterLogo);
        final boolean _tmpAudioOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAudioOnly);
        _tmpAudioOnly = _tmp != 0;
        _item.setAudioOnly(_tmpAudioOnly);
        final Integer _tmpMinimumAge;
        if (_cursor.isNull(_cursorIndexOfMinimumAge)) {
          _tmpMinimumAge = null;
        } else {
          _tmpMinimumAge = _cursor.getInt(_cursorIndexOfMinimumAge);
        }
        _item.setMinimumAge(_tmpMinimumAge);
        final boolean _tmpAdult;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdult);
        _tmpAdult = _tmp_1 != 0;
        _item.setAdult(_tmpAdult);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRights)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRights);
        }
        _item.setRights(__converters.toChannelRightDeviceTypeList(_tmp_2));
        final boolean _tmpEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_3 != 0;
        _item.setEnabled(_tmpEnabled);
        final int _tmpReplayHours;
        _tmpReplayHours = _cursor.getInt(_cursorIndexOfReplayHours);
        _item.setReplayHours(_tmpReplayHours);
        final int _tmpMaximumReplayHours;
        _tmpMaximumReplayHours = _cursor.getInt(_cursorIndexOfMaximumReplayHours);
        _item.setMaximumReplayHours(_tmpMaximumReplayHours);
        final int _tmpNpvrRecordHours;
        _tmpNpvrRecordHours = _cursor.getInt(_cursorIndexOfNpvrRecordHours);
        _item.setNpvrRecordHours(_tmpNpvrRecordHours);
        final ResolutionType _tmpResolution;
        if (_cursor.isNull(_cursorIndexOfResolution)) {
          _tmpResolution = null;
        } else {
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfResolution);
          _tmpResolution = __ResolutionType_stringToEnum(_tmp_4);
        }
        _item.setResolution(_tmpResolution);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCatalogs)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCatalogs);
        }
        _item.setCatalogs(__converters.toChannel3CatalogList(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfThumbnail);
        }
        _item.setThumbnail(__converters.toChannelThumbnail(_tmp_6));
        final Long _tmpDvbChannelId;
        if (_cursor.isNull(_cursorIndexOfDvbChannelId)) {
          _tmpDvbChannelId = null;
        } else {
          _tmpDvbChannelId = _cursor.getLong(_cursorIndexOfDvbChannelId);
        }
        _item.setDvbChannelId(_tmpDvbChannelId);
        final String _tmpDvbInputId;
        if (_cursor.isNull(_cursorIndexOfDvbInputId)) {
          _tmpDvbInputId = null;
        } else {
          _tmpDvbInputId = _cursor.getString(_cursorIndexOfDvbInputId);
        }
        _item.setDvbInputId(_tmpDvbInputId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is used once, so the statement goes back to Room's pool together with closing
      // the cursor.
      _statement.release();
    }
  }

  /**
   * Only the three constants shown can be converted. Null is filtered out by the caller before
   * this is reached.
   */
  private String __ResolutionType_enumToString(final ResolutionType _value) {
    switch (_value) {
      case SD: return "SD";
      case HD: return "HD";
      case UHD_4K: return "UHD_4K";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Matching is exact and case-sensitive, so "hd" throws. A null string would fail in the switch,
   * which is why both read loops check isNull first.
   */
  private ResolutionType __ResolutionType_stringToEnum(final String _value) {
    switch (_value) {
      case "SD": return ResolutionType.SD;
      case "HD": return ResolutionType.HD;
      case "UHD_4K": return ResolutionType.UHD_4K;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Returns an empty list because this class creates its own Converters instance instead of having
   * one supplied by the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
