package com.peldelix.sdk.error;

/**
 * Holds the string IDs and display style used to report one error.
 */
public class Feedback {

  /**
   * Type of feedback to display
   *
   */
  protected enum Display {
    None, Dialog, Toast
  };

  /**
   * Peldelix String IDs for title
   */
  String title;

  /**
   * Peldelix String IDs for message
   */
  String message;

  /**
   * Display object delivering the error
   */
  Display display;

  protected Feedback(String title, String message, Display display) {
    this.title = title;
    this.message = message;
    this.display = display;
  }
}
