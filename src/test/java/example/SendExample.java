package example;

import com.draleto.cdm.pulsarClient.PulsarServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 示例：向Pulsar服务发送消息。Arguments: the sendType, then the list's items, e.g. "1 a b". Prints
 * whether the send succeeded.
 */
public class SendExample {

    public static void main(String[] args) {
        List<Object> objectList = new ArrayList<>(Arrays.asList(args).subList(1, args.length));
        System.out.println(new PulsarServiceClient().pulsarSend(Integer.parseInt(args[0]), objectList));
        // The Pulsar client's threads would keep the JVM running.
        System.exit(0);
    }
}
