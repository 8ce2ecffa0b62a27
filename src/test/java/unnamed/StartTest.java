package unnamed;

import org.junit.Test;

public class StartTest {

    /** Job 1: the splash, then the title screen; a key goes on. */
    @Test
    public void splashThenTitleThenAKeyGoesOn() throws Exception {
        Phone.start();
        Phone.pressFor(Phone.FIRE, 0);
    }
}
