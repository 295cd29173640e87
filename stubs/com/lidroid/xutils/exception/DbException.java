// Stand-in for xUtils 2 DbException: a failed database operation of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String msg) {
        super(msg);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
