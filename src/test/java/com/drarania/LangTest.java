package com.drarania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class LangTest {

    @Test
    void everyKeyTheCodeUsesHasAnEnglishLine() throws IOException {
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
                LangTest.class.getResourceAsStream("/assets/adventurers_market/lang/en_us.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Pattern key = Pattern.compile("\"(adventurers_market\\.[a-z_.]+)\"");
        TreeSet<String> missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher m = key.matcher(Files.readString(file));
                while (m.find()) {
                    if (!lang.has(m.group(1))) missing.add(m.group(1));
                }
            }
        }
        assertEquals(List.of(), List.copyOf(missing));
    }
}
