/*
 * Checked exception that wraps database failures, carrying only a message.
 */
package com.zalrezo.powerjournal.database;

public class DBException extends Exception {
  public DBException() { }
  public DBException(String s) {
    super(s);
  }
}
