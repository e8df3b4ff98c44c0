/*
 * Pulls message, code and user_id out of a signup reply by plain string search, not a JSON parser.
 * Each key is found by its first occurrence anywhere in the text, then the value after the next
 * colon is read: message as the text between the next two double quotes, code and user_id as the
 * run of digits at the start.
 */
package com.mirovel.fuze.android.http;

final class SignupResponse
{
  final SignupTask owner;
  private String message;
  private int code;
  private String userId;
  
  public SignupResponse(SignupTask signupTask, String jsonString)
  {
    this.owner = signupTask;
    int index0 = jsonString.indexOf("message");
    if (index0 != -1)
    {
      int index1 = jsonString.indexOf(":", index0);
      if (index1 != -1)
      {
        index0 = jsonString.indexOf("\"", index1);
        if (index0 != -1)
        {
          index1 = jsonString.indexOf("\"", index0 + 1);
          if (index1 != -1) {
            this.message = jsonString.substring(index0 + 1, index1);
          }
        }
      }
    }
    index0 = jsonString.indexOf("code");
    if (index0 != -1)
    {
      int index1 = jsonString.indexOf(":", index0);
      if (index1 != -1)
      {
        // For "code": 42} the trimmed rest starts "42}", giving "42"; if no digit follows,
        // codeString is empty, parseInt throws, and code keeps its default of 0.
        String stringToCheck = jsonString.substring(index1 + 1).trim();
        String codeString = "";
        for (int i = 0; i < stringToCheck.length(); i++)
        {
          char c = stringToCheck.charAt(i);
          if (!Character.isDigit(c)) {
            break;
          }
          codeString = codeString + c;
        }
        try
        {
          this.code = Integer.parseInt(codeString);
        }
        catch (NumberFormatException numberFormatException) {}
      }
    }
    index0 = jsonString.indexOf("user_id");
    if (index0 != -1)
    {
      int index1 = jsonString.indexOf(":", index0);
      if (index1 != -1)
      {
        String stringToCheck = jsonString.substring(index1 + 1).trim();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stringToCheck.length(); i++)
        {
          char c = stringToCheck.charAt(i);
          if (!Character.isDigit(c)) {
            break;
          }
          sb.append(c);
        }
        // userId is an empty string, not null, when the key exists but no digit follows, as with
        // "user_id": "17" where the quote stops the scan.
        this.userId = sb.toString();
      }
    }
  }
  
  public final String getMessage()
  {
    return this.message;
  }
  
  public final int getCode()
  {
    return this.code;
  }
  
  public final String getUserId()
  {
    return this.userId;
  }

}
