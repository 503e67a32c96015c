package app.db.sqlite;

import android.database.sqlite.SQLiteStatement;

import d1.f_2;

/**
 * Adds execution. G returns the number of rows changed, and J returns the new row id, or -1 if the
 * insert fails.
 */
public class SqliteStatementWrapper extends SqliteProgramWrapper implements f_2 {

    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }

    @Override
    public int G() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long J() {
        return statement.executeInsert();
    }
}
