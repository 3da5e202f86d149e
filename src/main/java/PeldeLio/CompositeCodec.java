package PeldeLio;

/**
 * Encodes the header, body and trailer in that order inside one wrapper with tag 48. Decoding
 * follows the same order.
 */
class CompositeCodec extends Codec {

  TbsCertificate headerCodec = new TbsCertificate();
  AlgorithmIdentifier bodyCodec = new AlgorithmIdentifier();
  BitString trailerCodec = new BitString();

  public CompositeCodec() {
    tag = 48;
  }

  @Override
  public void encode(OutputBuffer buf) throws EncodingException {

    OutputBuffer tmp = new OutputBuffer();
    headerCodec.encode(tmp);
    bodyCodec.encode(tmp);
    trailerCodec.encode(tmp);

    tmp.wrap(tag);
    buf.write(tmp.toByteArray());

  }

  @Override
  protected int decodeContent(byte[] buf, int pos) {

    pos = headerCodec.decode(buf, pos);

    // Stops at the first part that is not complete and returns the position reached, so decoding
    // can resume when more input arrives.
    if (!headerCodec.complete)  return pos;

    pos = bodyCodec.decode(buf, pos);

    if (!bodyCodec.complete)   return pos;

    pos = trailerCodec.decode(buf, pos);

    if (!trailerCodec.complete)  return pos;

    return finishDecode(buf, pos);
  }
}
