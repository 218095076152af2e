// Stand-in for the Awesome App Rating library's dialog options (library not served), under the name MainActivity
// calls: n is the rating threshold, o whether app launches are counted.
package g.n.a.e;

import java.io.Serializable;

public class k_2 implements Serializable {
    public g.n.a.f.b n;
    public boolean o = true;
}
