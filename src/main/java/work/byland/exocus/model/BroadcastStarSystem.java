/*
 * Public-field star-system entry holding a project's name, hash and thumbnail, a duration kept as
 * text, and its planets.
 */
package work.byland.exocus.model;

import java.util.List;

public class BroadcastStarSystem {
  public String projectName;
  public String hash;
  public String thumbnail;
  public String duration;
  public List<BroadcastStarSystemPlanet> planets;

  public BroadcastStarSystem(String projectName, String hash, String thumbnail, String duration, List<BroadcastStarSystemPlanet> planets) {
    this.projectName = projectName;
    this.hash = hash;
    this.thumbnail = thumbnail;
    this.duration = duration;
    this.planets = planets;
  }

  @Override
  public BroadcastStarSystem clone() {
    // Builds a new object from the same field values, so both copies share one planets list and an
    // edit to that list shows in each.
    return new BroadcastStarSystem(
      this.projectName,
      this.hash,
      this.thumbnail,
      this.duration,
      this.planets
    );
  }
}
