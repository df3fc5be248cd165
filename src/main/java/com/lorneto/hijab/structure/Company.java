/*
 * Plain data holder: four public string fields, no behavior.
 */
package com.lorneto.hijab.structure;

public class Company {
    public String id, name, face, web;
}
