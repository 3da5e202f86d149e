package PeldeLio;

import java.math.BigInteger;

/**
 * The public and private exponents of an RSA key read from password-protected data, and the password.
 */
class KeyParamsBase {
	BigInteger e;
	BigInteger d;
	String password;

	KeyParamsBase() {
	}

	void setPassword(String password) {
		this.password = password;
	}
}
