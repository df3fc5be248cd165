/*
 * Plain data holder pairing a string id with a link.
 */
package com.lorneto.hijab.structure;

public class OurProgs {
    public String id, link;
}
