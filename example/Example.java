import com._1c.chassis.gears.beans.BeanFactory;
import com._1c.chassis.gears.beans.IBean;
import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.env.JavaEnvironment;

/**
 * Parses each size text given on the command line, sets and reads a bean property, and prints the OS type.
 */
public class Example {

    public static void main(String[] args) {
        for (String text : args) {
            ByteSize size = ByteSize.fromString(text);
            System.out.println(size + " = " + size.toBytes() + " bytes = " + size.toHumanReadableString());
        }

        IBean<Item> bean = new BeanFactory().newBean(Item.class);
        bean.getProperty("name").setValue("backpack");
        System.out.println("name = " + bean.getProperty("name").getValue());

        System.out.println("OS type = " + new JavaEnvironment().getOsType());
    }

    public static class Item {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
