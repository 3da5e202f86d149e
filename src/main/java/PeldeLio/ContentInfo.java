/*
 * Models a content-info structure: an object identifier naming the content type, followed by an
 * optional explicitly tagged body. encodeTo writes both into a nested buffer and wraps them with
 * this object's tag. parseContent reads the identifier, decides whether a body follows, and parses
 * the body with a class chosen by the identifier. The KeyProvider given to the constructor is
 * passed on to most of those body parsers.
 */
package PeldeLio;

class ContentInfo
  extends Asn1Object
{
  ObjectIdentifier contentTypeId = new ObjectIdentifier();
  ExplicitTag contentBody = new ExplicitTag(160);
  /**
   * The provider stays null when the default constructor is used, and is then passed as null to
   * the body parsers.
   */
  private KeyProvider provider;
  
  public ContentInfo()
  {
    this.tag = 48;
  }
  
  public ContentInfo(KeyProvider provider)
  {
    this.provider = provider;
    this.tag = 48;
  }
  
  @Override
  public void encodeTo(OutputBuffer buf)
    throws ProtocolException
  {
    // Content is built in its own buffer so that wrap can enclose it with this.tag before it is
    // copied into buf.
    OutputBuffer encBuf = new OutputBuffer();
    this.contentTypeId.encodeTo(encBuf);
    if (this.contentBody.isPresent()) {
      this.contentBody.encodeTo(encBuf);
    }
    encBuf.wrap(this.tag);
    buf.write(encBuf.toByteArray());
  }
  
  @Override
  protected int parseContent(byte[] buf, int offset)
  {
    int pos = this.contentTypeId.parse(buf, offset);
    // If the identifier is not fully parsed yet, the position reached so far is returned and no
    // body is attempted.
    if (!this.contentTypeId.complete) {
      return pos;
    }
    int end = this.contentTypeId.start + this.contentTypeId.length;
    if (this.indefinite)
    {
      // With indefinite length, two more bytes are needed to tell whether the end-of-contents pair
      // 00 00 follows the identifier directly. With fewer bytes available, the method returns
      // without deciding.
      if (pos + 1 >= buf.length) {
        return pos;
      }
      if ((readByte(buf, pos) == 0) && (readByte(buf, pos + 1) == 0)) {
        this.contentBody.setPresent(false);
      }
    }
    else if (end >= this.length)
    {
      // With definite length, an identifier that reaches this object's length leaves no room for a
      // body.
      this.contentBody.setPresent(false);
    }
    if (this.contentBody.isPresent()) {
      // Each known identifier selects its own content parser. EncryptedData is the only one built
      // without the provider, and any other identifier throws.
      if (this.contentTypeId.oid.equals("1.2.840.113549.1.7.3"))
      {
        pos = this.contentBody.parseInto(buf, pos, new EnvelopedData(this.provider));
      }
      else if (this.contentTypeId.oid.equals("1.2.840.113549.1.7.2"))
      {
        pos = this.contentBody.parseInto(buf, pos, new SignedData(this.provider));
      }
      else if (this.contentTypeId.oid.equals("1.2.840.113549.1.7.1"))
      {
        pos = this.contentBody.parseInto(buf, pos, new DataContent(this.provider));
      }
      else if (this.contentTypeId.oid.equals("1.2.840.113549.1.9.16.1.9"))
      {
        pos = this.contentBody.parseInto(buf, pos, 
          new CompressedData(this.provider));
      }
      else if (this.contentTypeId.oid.equals("1.2.840.113549.1.7.6"))
      {
        pos = this.contentBody.parseInto(buf, pos, new EncryptedData());
      }
      else
      {
        throw new ProtocolException(224, "Unrecognized Content-Type object identifier " + this.contentTypeId.oid);
      }
    }
    // End-of-contents is skipped only when the body is absent or complete. An incomplete body
    // leaves pos where its parsing stopped.
    if ((!this.contentBody.isPresent()) || (this.contentBody.complete)) {
      pos = skipEndOfContents(buf, pos);
    }
    return pos;
  }
}
