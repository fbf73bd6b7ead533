#!/usr/bin/env bash
# Paso de build (lo llama Maven en generate-sources): desempaqueta los AAR que copió Maven, pone
# sus clases en los class paths y genera con aapt las clases R y target/resources.ap_, que lee
# Robolectric a través de test_config.properties.
set -e
t=target
mkdir -p $t/classes $t/test-aar-classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar
res_args=()
paquetes=()
for carpeta in aars test-aars; do
    # Las clases de los AAR de test van aparte: Surefire busca tests en target/test-classes
    [ "$carpeta" = aars ] && destino=$t/classes || destino=$t/test-aar-classes
    for aar in $t/$carpeta/*.aar; do
        [ -e "$aar" ] || continue
        # Los AAR de test que ya están entre los de la app no se repiten
        [ "$carpeta" = test-aars ] && [ -e "$t/aars/$(basename "$aar")" ] && continue
        dir=$t/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$destino" -x 'META-INF/*'
        done
        if [ "$carpeta" = aars ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
            if [ -n "$(ls "$dir"/res/values* 2>/dev/null)" ]; then
                paquetes+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            fi
        fi
    done
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
EOF
