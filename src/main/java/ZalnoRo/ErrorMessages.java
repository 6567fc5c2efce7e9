package ZalnoRo;

import java.util.Hashtable;

/**
 * Contains error message strings to be used in exceptions,
 * together with their Japanese translations.
 *
 * Messages can contain string parameters using the format :
 * "Some message with a parameter '{0}'."
 * For multiple parameters use '{1}', '{2}' in the message.
 */
public class ErrorMessages implements MessageSource {
  /**
   * Keyed by the exact English message text and valued by its Japanese text; translate() looks up
   * a message by string equality, so a key must match the English constant character for
   * character.
   */
  private Hashtable<String, String> translations = null;

  /**
   * These constants double as lookup keys, so rewording one drops its translation unless the put()
   * in the constructor still passes the constant rather than a copy of the old text.
   */
  public static final String oneParameterRequired = "You must set one parameter.";
  public static final String twoParametersRequired = "Two parameters are required.";
  public static final String threeParametersRequired = "You must set three parameters.";
  public static final String fiveParametersRequired = "You must set five parameters.";
  public static final String sevenParametersRequired = "You must set seven parameters.";
  public static final String eightParametersRequired = "Eight parameters are required.";
  /**
   * Messages with '{0}' keep the placeholder in both languages, so the same parameters fill either
   * version.
   */
  public static final String positiveNumberRequired = "This argument requires a positive number. Provided: [{0}].";
  public static final String atLeastOneParameterRequired = "At least one parameter is required.";
  public static final String atLeastTwoParametersRequired = "You must set at least two parameters.";
  public static final String atMostThreeParameters = "You can set at most three parameters.";
  public static final String exactlyTwoParameters = "You must set two parameters.";
  public static final String invalidDatetime = "The value is not a valid datetime. Provided [{0}].";
  public static final String invalidDatePart = "Invalid date part string [{0}].";
  public static final String invalidYear = "Year is not a valid value.";
  public static final String invalidMonth = "Month is not a valid value.";
  public static final String invalidDay = "Day is not a valid value.";
  public static final String invalidDatetimeString = "Invalid date-time string.";
  public static final String invalidDatepartString = "Invalid date-part string.";
  public static final String invalidPrecision = "Precision parameter is not valid.";
  public static final String invalidFraction = "Fraction is not valid.";
  public static final String invalidSeconds = "Seconds is not a valid value.";
  public static final String invalidMinutes = "Minutes is not a valid value.";
  public static final String invalidHour = "Hour is not a valid value.";
  public static final String invalidMilliseconds = "Milliseconds are not a valid value.";
  public static final String invalidStartDate = "The value for start_date is not a valid date.";
  public static final String yearUnsupported = "Year is not yet supported.";
  public static final String quarterUnsupported = "Quarter is not yet supported.";
  public static final String monthUnsupported = "Month is not yet supported.";
  public static final String dayOfYearUnsupported = "Dayofyear is not yet supported.";
  public static final String weekUnsupported = "Week is not yet supported.";
  public static final String weekdayUnsupported = "Weekday is not yet supported.";
  public static final String microsecondUnsupported = "Microsecond is not yet supported.";
  public static final String nanosecondUnsupported = "Nanosecond is not yet supported.";
  public static final String tzOffsetUnsupported = "TZoffset is not yet supported.";
  public static final String datePartNull = "The date part cannot be null.";
  public static final String dateFirstInvalid = "The datefirst parameter must be an integer from 1 to 7.";
  public static final String monthToAddInvalid = "The value for month_to_add must be an integer.";
  public static final String countNotPositive = "The count value requires a positive number.";
  public static final String floatCastFailed = "Unable to cast [{0}] to a float.";
  public static final String integerCastFailed = "Unable to cast [{0}] to an integer.";
  public static final String numberCastFailed = "Unable to cast [{0}] to number.";
  public static final String noParametersAccepted = "No parameters are accepted.";
  public static final String repeatCountNotPositive = "You must provide a positive number for the repeat count.";
  public static final String charsToCountNotPositive = "You must provide a positive number for the characters to count.";
  public static final String decimalParamNotPositive = "You must provide a positive number for the decimal parameter.";
  public static final String lengthNotPositive = "You must specify a positive number for the length.";
  public static final String numberToConvertRequired = "You must provide a number to convert.";
  public static final String startPositionNotInteger = "You must specify an integer for the start position.";
  public static final String lengthNotInteger = "You must specify an integer for the length.";
  /**
   * The Japanese text for this key keeps '{0}' so the provided value still appears after
   * translation.
   */
  public static final String integerRequired = "You must provide an integer. Provided [{0}].";

  // An instance of the class
  public static ErrorMessages instance = new ErrorMessages();

  /**
   * Protected so the shared 'instance' is normally used; subclasses may still extend the table. A
   * message with no entry here is shown in English.
   */
  protected ErrorMessages() {
    // Initialize the translation lookup.
    // Word lookup does not have to be perfect - if there is no match
    // it will fall back to the English version.

    // All lookup KEYS are in English.
    // The corresponding VALUES are in the target locale.
    translations = new Hashtable<String, String>();

    // ========== JAPANESE ===========

    // One parameter required
    translations.put(this.oneParameterRequired, "1つのパラメータを設定する必要があります。");
    // Integer required
    translations.put(this.integerRequired, "整数を設定する必要があります。[{0}]が提供されています。");
    // Invalid date part string
    translations.put(this.invalidDatePart, "datepartの文字列が無効です。[{0}]。");
    // At least one parameter required
    translations.put(this.atLeastOneParameterRequired, "少なくとも1つのパラメータを設定する必要があります。");
    // Three parameters required
    translations.put(this.threeParametersRequired, "3つのパラメータを設定する必要があります。");
    // Invalid datetime
    translations.put(this.invalidDatetime, "値は有効な日時ではありません。[{0}]が提供されています。");

    // Various unsupported options
    translations.put(this.yearUnsupported, "年はまだサポートされていません。");
    // The Japanese text for each key stays single-line and keeps any placeholders of the English
    // key.
    translations.put(this.quarterUnsupported, "四半期はまだサポートされていません。");
    translations.put(this.monthUnsupported, "月はまだサポートされていません。");
    translations.put(this.dayOfYearUnsupported, "年間積算日はまだサポートされていません。");
    translations.put(this.weekUnsupported, "週はまだサポートされていません。");
    translations.put(this.weekdayUnsupported, "曜日はまだサポートされていません。");
    translations.put(this.microsecondUnsupported, "マイクロ秒はまだサポートされていません。");
    translations.put(this.nanosecondUnsupported, "ナノ秒はまだサポートされていません。");
    translations.put(this.invalidYear, "年の値が無効です。");
    translations.put(this.invalidMonth, "月の値が無効です。");
    translations.put(this.invalidDay, "日付の値が無効です。");
    translations.put(this.tzOffsetUnsupported, "TZoffsetはまだサポートされていません。");

    // Invalid date time string
    translations.put(this.invalidDatetimeString, "値は有効な日時文字列ではありません！");
    // The English text has no parameter, so the Japanese text carries none either.
    translations.put(this.datePartNull, "datepartの値をnullにすることはできません。");
    translations.put(this.invalidDatepartString, "datepartの文字列が無効です！");

    // At least two parameters required
    translations.put(this.atLeastTwoParametersRequired, "少なくとも2つのパラメータを設定する必要があります。");
    // At most three parameters required
    translations.put(this.atMostThreeParameters, "最大で3つのパラメータを設定することができます。");
    // Date first parameter is integer range 1-7
    translations.put(this.dateFirstInvalid, "datefirstパラメータの値は、1～7間の整数値である必要があります。");
    // Invalid precision parameter
    translations.put(this.invalidPrecision, "有効桁数の値が無効です。");
    // Invalid value for fraction
    translations.put(this.invalidFraction, "小数部分の値が無効です。");
    // Invalid value for seconds
    translations.put(this.invalidSeconds, "秒の値が無効です。");
    // Invalid value for minutes
    translations.put(this.invalidMinutes, "分の値が無効です。");
    // Invalid value for hour
    translations.put(this.invalidHour, "時間の値が無効です。");
    // Eight parameters required
    translations.put(this.eightParametersRequired, "8つのパラメータを設定する必要があります。");
    // Invalid value for milliseconds
    translations.put(this.invalidMilliseconds, "ミリ秒の値が無効です！");
    // Seven parameters required
    translations.put(this.sevenParametersRequired, "7つのパラメータを設定する必要があります。");
    // Invalid value for month_to_add
    translations.put(this.monthToAddInvalid, "month_to_addは整数値である必要があります。");
    // Start date format invalid
    translations.put("tart_date is not a valid date.", "tart_dateは有効な日付ではありません。");
    translations.put(this.invalidStartDate, "start_dateは有効な日付ではありません。");
    // Exactly two parameters required
    translations.put(this.exactlyTwoParameters, "最大で2つのパラメータを設定することができます。");
    // Count not positive
    translations.put(this.countNotPositive, "集計する値に正数を設定する必要があります。");
    // Float cast failed
    translations.put(this.floatCastFailed, "[{0}]を浮動小数点数にキャストできません。");
    // Integer cast failed
    translations.put(this.integerCastFailed, "[{0}]を整数にキャストできません。");
    // Number cast failed
    translations.put(this.numberCastFailed, "[{0}]を数値にキャストできません。");
    // Positive number required in the format "This argument requires a positive number. Provided: [{0}].
    translations.put(this.positiveNumberRequired, "この引数に正数を設定する必要があります。[{0}]が提供されています。");
    // Repeat count not positive
    translations.put(this.repeatCountNotPositive, "繰り返して集計するために正数を設定する必要があります。");
    // Characters to count not positive
    translations.put(this.charsToCountNotPositive, "集計する文字の値に正数を設定する必要があります。");
    // Five parameters required
    translations.put(this.fiveParametersRequired, "5つのパラメータを設定する必要があります。");
    // Decimal param not positive
    translations.put(this.decimalParamNotPositive, "小数のパラメータの値に正数を設定する必要があります。");
    // Number to convert required
    translations.put(this.numberToConvertRequired, "変換する数値を設定する必要があります。");
    // StartPositionNotInteger
    translations.put(this.startPositionNotInteger, "開始位置の値に整数を指定する必要があります。");
    // Length not integer
    translations.put(this.lengthNotInteger, "長さの値に整数を指定する必要があります。");
    // and length positive
    translations.put(this.lengthNotPositive, "長さの値に正数を指定する必要があります。");
    // No parameters accepted
    translations.put(this.noParametersAccepted, "引数はありません。");
    // Two parameters required
    translations.put(this.twoParametersRequired, "2つのパラメータを設定する必要があります。");
  }

  /**
   * Select appropriate language version of a message.
   * @param lang is language code (compared with MessageFormatter.JAPANESE)
   * @param sourceMessage is the original English version of the message
   * @return the translated version of the message, or English if none exists
   */
  @Override
  public String translate(String lang, String sourceMessage) {
    // Start with default
    String result = sourceMessage;

    // Is the requested language Japanese?
    if (lang.equals(MessageFormatter.JAPANESE)) {
      // A missing key gives null, and the check below treats null like an empty entry.
      String textJapanese = this.translations.get(sourceMessage);
      // Null or empty translations fall back to the English source, so an entry of "" cannot blank
      // out a message.
      if (!StringUtils.isNullOrEmpty(textJapanese)) {
        result = textJapanese;
      }
    }

    // No adjustment for other languages

    return result;
  }

  /**
   * Convenience method to translate message.
   * @param sourceMessage the English message
   */
  public static String format(String sourceMessage, Object... params) {
    // Always translates through the shared instance, so entries added to another instance are not
    // seen here.
    return MessageFormatter.format(ErrorMessages.instance, sourceMessage, params);

  }

  /**
   * Convenience method to create an exception with a translated message.
   * @param sourceMessage the English message
   */
  public static ConfigException formatException(String internalCode, String sourceMessage, Object... params) {
    // Builds the exception through the same shared instance; internalCode is passed through to
    // MessageFormatter.createException as given.
    return MessageFormatter.createException(ErrorMessages.instance, internalCode, sourceMessage, params);
  }
}
