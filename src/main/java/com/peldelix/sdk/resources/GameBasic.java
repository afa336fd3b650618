/*
 * Abstract EntityBasic that adds nothing; ResourceFactory cannot instantiate it directly.
 */
package com.peldelix.sdk.resources;

public abstract class GameBasic extends EntityBasic {

}
