/*
 * Stand-in for afinal (net.tsz.afinal): the table annotation net.tsz.afinal.annotation.sqlite.Table,
 * read by the FinalDb stand-in to name an entity's table.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
