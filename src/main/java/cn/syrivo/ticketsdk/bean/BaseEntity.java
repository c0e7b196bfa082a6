/*
 * Empty class with no fields or methods, so a subclass inherits nothing from it.
 */
package cn.syrivo.ticketsdk.bean;

public class BaseEntity {
}
