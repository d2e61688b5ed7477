/*
 * Registers MainServiceApi with ServiceManager, giving an implementation class name, a proxy class
 * and a true flag.
 */
package unnamed;

public class MainServiceRegistry {
    public static void registerMainService() {
        ServiceManager.register(MainServiceApi.class, "com.bailongma.api.MainServiceImpl", MainServiceProxy.class, true);
    }
}
