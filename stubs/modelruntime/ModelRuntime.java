/*
 * Stand-in for the on-device model runtime, which no registry serves. It is no trained model: a
 * model file holds lines "IDENTIFIER SENSOR THRESHOLD" (SENSOR is acc, gyr or mag), and a sample
 * whose vector on that sensor is at least THRESHOLD long is flagged with IDENTIFIER.
 */
package modelruntime;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class ModelRuntime {

    private static final List<String> SENSORS = Arrays.asList("acc", "gyr", "mag");

    private final List<Rule> rules;

    private ModelRuntime(List<Rule> rules) {
        this.rules = rules;
    }

    private static class Rule {
        final String identifier;
        final int sensor;
        final float threshold;

        Rule(String identifier, int sensor, float threshold) {
            this.identifier = identifier;
            this.sensor = sensor;
            this.threshold = threshold;
        }
    }

    /**
     * @return the model, or null when the file is missing, empty or has a line of another form
     */
    public static ModelRuntime load(String modelPath) {
        List<Rule> rules = new ArrayList<>();
        try (Scanner scanner = new Scanner(new File(modelPath), "UTF-8")) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] rule = line.split("\\s+");
                if (rule.length != 3 || !SENSORS.contains(rule[1])) {
                    return null;
                }
                // a threshold that is no number throws, and the model does not load
                rules.add(new Rule(rule[0], SENSORS.indexOf(rule[1]), Float.parseFloat(rule[2])));
            }
        } catch (Exception e) {
            return null;
        }
        return rules.isEmpty() ? null : new ModelRuntime(rules);
    }

    /**
     * @return the identifier of the first rule that the sample meets, or null
     */
    public String classify(float[] acc, float[] gyr, float[] mag) {
        float[][] vectors = {acc, gyr, mag};
        for (Rule rule : rules) {
            float[] vector = vectors[rule.sensor];
            double sum = 0;
            for (float value : vector) {
                sum += value * value;
            }
            if (Math.sqrt(sum) >= rule.threshold) {
                return rule.identifier;
            }
        }
        return null;
    }
}
