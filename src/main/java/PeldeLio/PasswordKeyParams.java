/*
 * Reads e and then d from the token reader as non-negative big integers, then stores the password.
 */
package PeldeLio;

import java.math.BigInteger;

class PasswordKeyParams extends KeyParamsBase
{
  public PasswordKeyParams(KeyDataReader pTokens, String pPassword)
  {
    try
    {
      this.e = new BigInteger(1, pTokens.readBytes());

      d = new BigInteger(1, pTokens.readBytes());
    }
    catch (Exception ex)
    {
      // Any read failure surfaces as this exception, so setPassword runs only after both values
      // decode.
      throw new KeyDecodingException(280, "Error decoding key: password was incorrect.");
    }

    setPassword(pPassword);
  }
}
