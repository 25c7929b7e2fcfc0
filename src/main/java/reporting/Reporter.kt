/* Plain stand-in for the error-reporting service; its logger writes to android.util.Log. */
package reporting

import errorlogging.ErrorLogger

object Reporter {
  /**
   * One ErrorLogger shared by every caller, exposed as a static Java field.
   */
  @JvmField val errorLogger = ErrorLogger()
}
