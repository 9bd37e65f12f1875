// Stand-in for the maker's copyright marker annotation (not served by any registry): it carries
// no value and only marks the classes of the library.
package fr.veldafen.copyright;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NsCopyright {
}
