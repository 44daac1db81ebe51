/*
 * Where a hit comes from, each value carrying a short code read through getValue.
 */
package app.hit.sender;

public enum HitSource {
  DEVICE("dvc"),
  UIX("uix");

  String value;

  HitSource(String s) {
    this.value = s;
  }

  public String getValue() {
    return value;
  }
}
