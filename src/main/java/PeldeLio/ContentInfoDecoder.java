package PeldeLio;

class ContentInfoDecoder extends AsnNode {
  AsnObjectId algorithmHeader = new AsnObjectId();

  ExplicitField digest;

  AttributeSet optionalField;

  private boolean checked = false;

  public ContentInfoDecoder() {
    // The DER tag 48 marks this as a SEQUENCE.
    this.tag = 48;
    digest = new ExplicitField(160);
    optionalField = new AttributeSet();
  }

  @Override
  public void encode(OutputBuffer encoding) throws AsnException {
    // The fields are encoded into a separate buffer first so that the length is known when the
    // SEQUENCE header is wrapped around them.
    OutputBuffer contentInfo = new OutputBuffer();
    algorithmHeader.encode(contentInfo);
    digest.encode(contentInfo);
    if (optionalField.isPresent()) {
      optionalField.setTag(49);
      optionalField.encode(contentInfo);
    }

    contentInfo.wrap(tag);
    encoding.append(contentInfo.toByteArray());

  }

  @Override
  protected int decode(byte[] encoding, int offset) {
    // Which bag type is read depends on the object identifier that comes first.
    offset = algorithmHeader.read(encoding, offset);
    if (!algorithmHeader.valid) return offset;
    ShroudedKeyBag keyBag;
    CertBag certBag;
    // PKCS#12 pkcs8ShroudedKeyBag
    if (algorithmHeader.value.equals("1.2.840.113549.1.12.10.1.2")) {
      keyBag = new ShroudedKeyBag();
      offset = digest.read(encoding, offset, keyBag);
      if (!digest.complete) return offset;
    // PKCS#12 certBag
    } else if (algorithmHeader.value.equals("1.2.840.113549.1.12.10.1.3")) {
      certBag = new CertBag();
      offset = digest.read(encoding, offset, certBag);
      if (!digest.complete) return offset;
    } else {
      throw new AsnException(224,"Unrecognized Content-Type object identifier " + algorithmHeader.value);
    }

    // Optional attributes are looked for only when bytes remain after the bag.
    if (offset < encoding.length) {
      // The presence check happens once per instance, and later decodes reuse the first result.
      if (!checked) {
        readFlagByte(encoding, offset);
      }
      if (optionalField.isPresent())
        offset = optionalField.read(encoding, offset);
    }
    offset = endDecode( encoding, offset);
    return offset;
  }

  // A SET tag (0x31) at the offset means the optional attributes are present
  private void readFlagByte(byte[] encoding, int offset) {
    if (tagAt(encoding, offset) == 49)
      optionalField.setPresent(true);
    else
      optionalField.setPresent(false);
    checked = true;
  }

}
