package PeldeLio;

/**
 * An X.509 certificate read into its fields: the signed part (tbs), the signature algorithm and the
 * signature, encoded in that order inside one wrapper with tag 48. Decoding follows the same order.
 */
class CompositeCodec extends Codec {

  TbsCertificate tbs = new TbsCertificate();
  AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
  BitString signature = new BitString();

  public CompositeCodec() {
    tag = 48;
  }

  @Override
  public void encode(OutputBuffer buf) throws EncodingException {

    OutputBuffer tmp = new OutputBuffer();
    tbs.encode(tmp);
    signatureAlgorithm.encode(tmp);
    signature.encode(tmp);

    tmp.wrap(tag);
    buf.write(tmp.toByteArray());

  }

  @Override
  protected int decodeContent(byte[] buf, int pos) {

    pos = tbs.decode(buf, pos);

    // Stops at the first part that is not complete and returns the position reached, so decoding
    // can resume when more input arrives.
    if (!tbs.complete)  return pos;

    pos = signatureAlgorithm.decode(buf, pos);

    if (!signatureAlgorithm.complete)   return pos;

    pos = signature.decode(buf, pos);

    if (!signature.complete)  return pos;

    return finishDecode(buf, pos);
  }
}
