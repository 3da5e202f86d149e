package PeldeLio;

class SafeBag extends AsnNode {
  AsnObjectId bagId = new AsnObjectId();

  ExplicitField bagValue;

  AttributeSet bagAttributes;

  private boolean checked = false;

  public SafeBag() {
    // The DER tag 48 marks this as a SEQUENCE.
    this.tag = 48;
    bagValue = new ExplicitField(160);
    bagAttributes = new AttributeSet();
  }

  @Override
  public void encode(OutputBuffer encoding) throws AsnException {
    // The fields are encoded into a separate buffer first so that the length is known when the
    // SEQUENCE header is wrapped around them.
    OutputBuffer fields = new OutputBuffer();
    bagId.encode(fields);
    bagValue.encode(fields);
    if (bagAttributes.isPresent()) {
      bagAttributes.setTag(49);
      bagAttributes.encode(fields);
    }

    fields.wrap(tag);
    encoding.append(fields.toByteArray());

  }

  @Override
  protected int decode(byte[] encoding, int offset) {
    // Which bag type is read depends on the object identifier that comes first.
    offset = bagId.read(encoding, offset);
    if (!bagId.valid) return offset;
    ShroudedKeyBag keyBag;
    CertBag certBag;
    // PKCS#12 pkcs8ShroudedKeyBag
    if (bagId.value.equals("1.2.840.113549.1.12.10.1.2")) {
      keyBag = new ShroudedKeyBag();
      offset = bagValue.read(encoding, offset, keyBag);
      if (!bagValue.complete) return offset;
    // PKCS#12 certBag
    } else if (bagId.value.equals("1.2.840.113549.1.12.10.1.3")) {
      certBag = new CertBag();
      offset = bagValue.read(encoding, offset, certBag);
      if (!bagValue.complete) return offset;
    } else {
      throw new AsnException(224,"Unrecognized Content-Type object identifier " + bagId.value);
    }

    // Optional attributes are looked for only when bytes remain after the bag.
    if (offset < encoding.length) {
      // The presence check happens once per instance, and later decodes reuse the first result.
      if (!checked) {
        readFlagByte(encoding, offset);
      }
      if (bagAttributes.isPresent())
        offset = bagAttributes.read(encoding, offset);
    }
    offset = endDecode( encoding, offset);
    return offset;
  }

  // A SET tag (0x31) at the offset means the optional attributes are present
  private void readFlagByte(byte[] encoding, int offset) {
    if (tagAt(encoding, offset) == 49)
      bagAttributes.setPresent(true);
    else
      bagAttributes.setPresent(false);
    checked = true;
  }

}
