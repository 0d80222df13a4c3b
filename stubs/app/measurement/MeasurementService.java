/*
 * Stand-in for an Analytics internal: the measurement service's remote interface. The binder stub
 * implements it and hands every call to its MeasurementServiceImpl subclass.
 */
package app.measurement;

public interface MeasurementService {
}
