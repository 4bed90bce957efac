/*
 * ArrayList of Object under the library's own type name, adding nothing.
 */
package games.my.mrgs;

import java.util.ArrayList;

public class MRGSList extends ArrayList<Object> {
}
