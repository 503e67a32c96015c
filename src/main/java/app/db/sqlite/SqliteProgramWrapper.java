package app.db.sqlite;

import android.database.sqlite.SQLiteProgram;

import d1.d_2;

/**
 * Forwards the d_2 bind calls to an SQLiteProgram. Bind indices are 1-based, as in SQLite.
 */
public class SqliteProgramWrapper implements d_2 {

    public final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram delegate) {
        this.program = delegate;
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void f(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void k(int index, String value) {
        // SQLiteProgram's bindString and bindBlob reject null. Use o to bind NULL instead.
        program.bindString(index, value);
    }

    @Override
    public void m(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void n(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void o(int index) {
        program.bindNull(index);
    }
}
