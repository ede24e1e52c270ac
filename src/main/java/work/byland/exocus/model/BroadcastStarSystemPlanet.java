/*
 * Public-field planet entry; the constructor stores each argument unchanged, including the float
 * xPercent and yPercent, which nothing here clamps to a range.
 */
package work.byland.exocus.model;

public class BroadcastStarSystemPlanet {
  public String hash;
  public String name;
  public float xPercent;
  public float yPercent;
  public boolean blocked;
  public int uiColor;
  public String thumbnail;

  public BroadcastStarSystemPlanet(String hash, String name, float xPercent, float yPercent, boolean blocked, int uiColor, String thumbnail) {
    this.hash = hash;
    this.name = name;
    this.xPercent = xPercent;
    this.yPercent = yPercent;
    this.blocked = blocked;
    this.uiColor = uiColor;
    this.thumbnail = thumbnail;
  }
}
