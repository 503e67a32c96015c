package app.db.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Forwards the SupportSQLiteProgram bind calls to an SQLiteProgram. Bind indices are 1-based, as in
 * SQLite.
 */
public class SqliteProgramWrapper implements SupportSQLiteProgram {

    public final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram delegate) {
        this.program = delegate;
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        // SQLiteProgram's bindString and bindBlob reject null. Use bindNull to bind NULL instead.
        program.bindString(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }
}
