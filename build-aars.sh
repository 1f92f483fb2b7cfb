#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs it copied into target/aar-*, puts their classes on
# the class paths, and makes R and the resource package with Debian's aapt. Robolectric reads the
# paths from com/android/tools/test_config.properties.
set -e
cd target
rm -rf classes/META-INF/services test-classes/META-INF/services
mkdir -p aar classes test-classes/com/android/tools tmp generated-sources/r
res= pkgs=
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in aar-$scope/*.aar; do
    [ $scope = test ] && [ -f "aar-main/${aar##*/}" ] && continue
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qqo "$jar" -d $out -x module-info.class 'META-INF/versions/*' 'META-INF/services/*' 2>/dev/null
      # Several libraries name providers of one service: their lists are joined, not overwritten.
      for service in $(unzip -Z1 "$jar" 'META-INF/services/?*' 2>/dev/null); do
        mkdir -p $out/META-INF/services && unzip -p "$jar" "$service" >> $out/$service
      done
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && res="$res -S $dir/res"
      pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --custom-package daltara.max.appollution --extra-packages "${pkgs#:}" \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=daltara.max.appollution
EOF
