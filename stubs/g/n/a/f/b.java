// Stand-in for the Awesome App Rating library's rating threshold (library not served), under the name MainActivity
// calls: the least stars, ONE..FIVE, at which "rate" opens the store page.
package g.n.a.f;

public enum b {
    ONE, TWO, THREE, FOUR, FIVE
}
