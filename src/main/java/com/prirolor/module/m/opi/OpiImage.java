/*
 * Joins the OpiImage1, OpiImage2 and OpiImage3 interfaces in one concrete class with no members of
 * its own.
 */
package com.prirolor.module.m.opi;

public class OpiImage implements OpiImage1, OpiImage2, OpiImage3{
}
